/*
 * Each entry button replaces the home_content container with its screen and pushes that on the
 * back stack, and a back stack listener hides the entries while anything is stacked. The library
 * runs in one of two modes chosen when it starts: a list of titles, or pages of issues fetched on
 * scroll while the page controller reports more to load. _library holds the current controller,
 * and the start and page callbacks drop any answer from a controller that has since been replaced.
 * Every answer replaces the whole list through showLibrary. Linking, unlinking or creating an
 * account starts the library again from scratch.
 */
package com.ralvavan.afdptemplatenextgen.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvavan.afdptemplatemodule.account.AccountDialogFragment;
import com.ralvavan.afdptemplatemodule.clipping.ClippingFragment;
import com.ralvavan.afdptemplatemodule.controller.HomeKioskControllerImpl;
import com.ralvavan.afdptemplatemodule.controller.HomeKioskControllerInterface;
import com.ralvavan.afdptemplatemodule.utils.KioskParams;
import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.afdptemplatenextgen.controller.LibraryControllerImpl;
import com.ralvavan.afdptemplatenextgen.controller.LibraryInitController;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.LibraryControllerInterface;
import com.ralvavan.afdptemplatenextgen.data.NextGenItem;
import com.ralvavan.afdptemplatenextgen.view.LibraryItemView;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.issues.IssueController;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.stitch.presentation.fragment.StitchKioskFragment;
import com.ralvavan.stitch.presentation.view.generic.BaseListNoContentItemView;
import com.ralvavan.stitch.presentation.view.generic.NoContentDto;
import com.ralvavan.storekit.EndlessScrollListener;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The home screen, opened by the splash screen. Its entries open their screens in its content;
 * Back comes back to the entries. Below them, the library of the signed-in user: its titles or its
 * issues (paged as the user scrolls), an issue opening in the reader. Its controller subscribes
 * and sets the push notifications; a clip opens in the reader through its issue controller.
 */
public class NextGenKioskMainActivity extends AppCompatActivity implements AccountDialogFragment.OnAccountDialogListener,
        ClippingFragment.IClippingListener {

    /**
     * Used both as the fragment tag and as the back stack entry name, so onDismiss can pop back to
     * and including the account screen.
     */
    private static final String ACCOUNT_TAG = AccountDialogFragment.ACCOUNT_DIALOG_FRAGMENT_TAG_LOGIN;

    /**
     * The adapter factory ignores the view type, so title rows and issue rows are both built as
     * LibraryItemView.
     */
    private static final int TITLE_ITEM_TYPE = 51;

    private HomeKioskControllerInterface _homeKioskController;
    private IssueController _issueController;

    /**
     * showLibrary clears and refills this same list rather than assigning a new one, then notifies
     * the adapter built on it.
     */
    private final List<StoreKitItem> _libraryItems = new ArrayList<>();
    private StoreKitGenericAdapter _libraryAdapter;
    /**
     * Compared by identity in the callbacks, so answers from a controller replaced since the
     * request was made are ignored.
     */
    private LibraryControllerInterface _library;
    /**
     * Filter for issue pages: a single title's id, or empty. In title view, a non-empty list means
     * a title's issues are on screen, which onBackPressed checks.
     */
    private List<String> _titleIds = new ArrayList<>();
    /**
     * Lets the init listener start paging only once per initializeLibrary, even if it answers with
     * the issue view more than once.
     */
    private boolean _libraryStarted;
    /**
     * Set by the page controller; the scroll listener loads nothing while it is false.
     */
    private boolean _moreToLoad;
    private boolean _titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nextgen_main_activity);
        _homeKioskController = new HomeKioskControllerImpl(this);
        _issueController = new IssueController(this);

        // Registered before the direct call, so entry visibility follows every later push and pop;
        // the direct call sets it for the back stack as it is now.
        getSupportFragmentManager().addOnBackStackChangedListener(this::showEntriesWhenHome);
        showEntriesWhenHome();
        // The store: the store model the app's setting names, in the device's language.
        findViewById(R.id.home_store).setOnClickListener(view -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_content, StitchKioskFragment.newInstance(getString(R.string.stitch_home_store_model),
                        Locale.getDefault().toLanguageTag()))
                .addToBackStack(null)
                .commit());
        // The account screen: closed by Back or by its outcome.
        findViewById(R.id.home_account).setOnClickListener(view -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_content, AccountDialogFragment.newInstance(false), ACCOUNT_TAG)
                .addToBackStack(ACCOUNT_TAG)
                .commit());
        findViewById(R.id.home_clippings).setOnClickListener(view -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_content, new ClippingFragment(), ClippingFragment.CLIPPING_FRAGMENT_TAG)
                .addToBackStack(null)
                .commit());

        RecyclerView library = findViewById(R.id.home_library);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        library.setLayoutManager(layoutManager);
        // The click reads the model bound to the view at click time, so a recycled row opens what
        // it currently shows.
        _libraryAdapter = new StoreKitGenericAdapter(_libraryItems, (parent, viewType) -> {
            LibraryItemView item = new LibraryItemView(parent.getContext());
            item.setOnClickListener(view -> openLibraryItem(((LibraryItemView) view).getModel()));
            return new StoreKitGenericAdapter.GenericViewHolder(item);
        });
        library.setAdapter(_libraryAdapter);
        library.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                if (_moreToLoad) {
                    loadNextPage();
                }
            }
        });
        // Runs after the adapter is set, because the library callbacks call showLibrary, which
        // notifies _libraryAdapter.
        initializeLibrary();
    }

    /**
     * Starts the library of the user signed in now: on its titles when it groups them, else on
     * its issues.
     */
    private void initializeLibrary() {
        final LibraryControllerInterface library = new LibraryControllerImpl(this);
        _library = library;
        _libraryStarted = false;
        _titleIds = new ArrayList<>();
        new LibraryInitController().initializeLibrary((viewType, titles, error) -> {
            // Drops a late answer, e.g. when an account change called initializeLibrary again
            // before the first start finished.
            if (_library != library) {
                return;
            }
            _titleView = viewType == LibraryInitController.TITLE_VIEW_TYPE;
            if (_titleView) {
                showTitles();
            } else if (viewType == LibraryInitController.ERROR_VIEW_TYPE) {
                showLibrary(new ArrayList<>(), error);
            } else if (!_libraryStarted) {
                _libraryStarted = true;
                // For example, with one title and filter-by-title on, pages are limited to
                // [thatId]; otherwise the filter stays empty.
                if (titles.size() == 1 && KioskParams.isFilterByTitle(this)) {
                    _titleIds = Collections.singletonList(titles.get(0).getId());
                }
                loadNextPage();
            }
        });
    }

    private void showTitles() {
        // Clearing the filter marks the titles as shown, so Back leaves the screen instead of
        // reloading them. A null title list shows as empty, with the error.
        _titleIds = new ArrayList<>();
        _library.getAllTitles((titles, flags, error) -> {
            List<StoreKitItem> items = new ArrayList<>();
            for (Title title : titles == null ? new ArrayList<Title>() : titles) {
                items.add(new NextGenItem(title.getId(), title, TITLE_ITEM_TYPE));
            }
            showLibrary(items, error);
        });
    }

    private void loadNextPage() {
        // A snapshot of the controller, so this page's answer is shown only if no other controller
        // has replaced it meanwhile.
        final LibraryControllerInterface library = _library;
        library.getNextPage(_titleIds, getResources().getInteger(R.integer.nextgen_library_page_size),
                new LibraryControllerInterface.PaginatedListener() {
                    @Override
                    public void onIssueListGot(List<StoreKitItem> myBooks, List<StoreKitItem> issues, int flags, ConnectionError error) {
                        if (_library == library) {
                            // The issues list holds every issue loaded so far, so replacing the
                            // shown list loses nothing; myBooks is not shown.
                            showLibrary(issues, error);
                        }
                    }

                    @Override
                    public void onMoreToLoadChanged(boolean moreToLoad) {
                        _moreToLoad = moreToLoad;
                    }
                });
    }

    private void showLibrary(List<StoreKitItem> items, ConnectionError error) {
        _libraryItems.clear();
        _libraryItems.addAll(items);
        _libraryAdapter.notifyDataSetChanged();
        BaseListNoContentItemView noContent = findViewById(R.id.home_library_no_content);
        // An empty list hides the RecyclerView and shows the no-content view in its place.
        findViewById(R.id.home_library).setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        noContent.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        NoContentDto model = new NoContentDto(error);
        // On success an empty list gets the "library empty" text; on failure the text comes from
        // the error.
        if (ConnectionError.isSuccess(error)) {
            model.setNoContentErrorText(getString(R.string.nextgen_library_empty));
        }
        noContent.updateModel(model);
    }

    /**
     * A title shows its issues; an issue opens in the reader.
     */
    private void openLibraryItem(Object model) {
        if (model instanceof Title) {
            final String titleId = ((Title) model).getId();
            // A fresh controller, so late page answers from the previous one fail the identity
            // check in loadNextPage. _titleView stays true, so Back can return to the titles.
            _library = new LibraryControllerImpl(this);
            _library.getTitle(titleId, (title, error) -> {
                _titleIds = Collections.singletonList(titleId);
                loadNextPage();
            });
        } else {
            // Any model that isn't a Title is treated as an issue cell; an issue with no content
            // source opens nothing.
            IssueKiosk issue = ((IssueCellViewDTO) model).getIssue();
            SourceInfo source = IssueController.getBestSource(this, issue, SourceInfo.SourceType.CONTENT);
            if (source != null) {
                _issueController.read(this, issue, source.getId(), null);
            }
        }
    }

    public HomeKioskControllerInterface getHomeKioskController() {
        return _homeKioskController;
    }

    @Override
    public IssueController getIssueController() {
        return _issueController;
    }

    /**
     * Back first goes up from a clip folder to the main one, and from a title's issues to the
     * titles.
     */
    @Override
    public void onBackPressed() {
        Fragment clipping = getSupportFragmentManager().findFragmentByTag(ClippingFragment.CLIPPING_FRAGMENT_TAG);
        // An open clipping fragment handles Back first, e.g. going up from a subfolder, and
        // returns true when it did.
        if (clipping != null && clipping.isVisible() && ((ClippingFragment) clipping).onBackPressed()) {
            return;
        }
        // Only with no fragment stacked: in title view with a title chosen, Back reloads the
        // titles on a fresh controller.
        if (_titleView && !_titleIds.isEmpty() && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            _library = new LibraryControllerImpl(this);
            showTitles();
        } else {
            super.onBackPressed();
        }
    }

    private void showEntriesWhenHome() {
        findViewById(R.id.home_entries).setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDismiss(@Nullable Bundle bundle) {
        getSupportFragmentManager().popBackStack(ACCOUNT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (bundle != null) {
            Toast.makeText(this, bundle.getString(AccountDialogFragment.ACCOUNT_DISMISS_MESSAGE), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAccountLinked() {
        // Account changes restart the library, so it shows the new user's content.
        initializeLibrary();
    }

    @Override
    public void onAccountUnlinked() {
        initializeLibrary();
    }

    @Override
    public void onAccountCreated() {
        initializeLibrary();
    }
}
