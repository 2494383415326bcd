/*
 * Builds and runs the reader's toolbar inside a glasspane. initView creates a ToolbarView, which
 * installs an AppCompat Toolbar as the activity's support action bar and adds a thin download
 * progress strip and an optional shadow under it. The class holds weak references to the document,
 * readers, reader view and context, plus a DocumentService whose multipart download callbacks
 * advance the strip until progress reaches 1 and it hides. Page changes update either a centered
 * page-number label or the toolbar subtitle. The options menu is rebuilt from the glasspane's menu
 * bar description, and onApplyTheme tints the toolbar, home arrow, overflow button and a system
 * bar. initView must run first, because the other methods dereference _view and the references it
 * sets.
 */
package com.ralvavan.dp.reader.glasspane;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ralvavan.dp.reader.R;
import com.ralvavan.dp.reader.ReaderActivity;
import com.ralvavan.dp.reader.ReaderConstants;
import com.ralvavan.dp.reader.engine.ReaderEngineConstants;
import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.engine.navigation.OnPageVisibleListener;
import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.model.Article;
import com.ralvavan.dp.reader.model.Reader;
import com.ralvavan.dp.reader.model.SpreadHelper;
import com.ralvavan.dp.reader.model.annotations.AnnotationsManager;
import com.ralvavan.dp.reader.model.gui.MenuBarDescription;
import com.ralvavan.dp.reader.model.gui.MenuBarItemDescription;
import com.ralvavan.dp.reader.model.locations.PagePositionLocation;
import com.ralvavan.dp.reader.sdk.AVEReaderContext;
import com.ralvavan.dp.reader.sdk.DocumentService;
import com.ralvavan.dp.reader.sdk.UserInterfaceService;
import com.ralvavan.events.DispatchListenersManager;
import com.ralvavan.framework.utils.graphics.drawable.RotateDrawableCompat;
import com.ralvavan.framework.utils.view.AQViewUtils;
import com.ralvavan.framework.utils.view.Pixels;
import com.ralvavan.utils.SafeHandler;
import com.ralvavan.utils.StringUtils;
import com.ralvavan.utils.graphics.AQColorUtils;
import com.ralvavan.utils.web.stream.ZaveStreamManager;
import com.ralvavan.utils.web.stream.exception.NotInitializedException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Subclasses can use the protected document, readers, reader view and document service fields, and
 * can override getMenuBarWanted to filter the menu.
 */
public class ToolbarBar extends Glasspane.ToolbarController {

    /**
     * Created once by initView and returned unchanged by later calls. Most methods dereference it,
     * so they rely on initView having run.
     */
    private ToolbarView _view = null;

    /**
     * The context passed to initView. The menu methods cast it to ReaderActivity, so it must be
     * one when the menu is used.
     */
    private WeakReference<Context> _ctx;
    private List<PagePositionLocation> _currentLocations;
    protected WeakReference<AVEDocument> _doc;
    /**
     * Centered page-number label. It is created only when the document's menu bar contains an item
     * of type 9 and stays null otherwise.
     */
    private TextView _title = null;
    /**
     * Set only when initView receives a non-null list, so it can stay null.
     */
    protected WeakReference<List<Reader>> _readers;
    protected WeakReference<ReaderView> _readerView;
    /**
     * Taken from the context's reader services in initView. cleanUp uses it to detach the download
     * listener.
     */
    protected DocumentService _docService;

    //region constructors

    /**
     * Creates the toolbar for the given glasspane.
     *
     * @param glasspane the glasspane parent that will own this toolbar.
     */
    public ToolbarBar(@NonNull final Glasspane glasspane) {
        super(glasspane);
    }

    //endregion constructors

    //region actionbar

    /**
     * Sets the default back arrow as home icon, tinted with the given color.
     *
     * @param activity the activity owning the action bar
     * @param color    the tint color
     */
    public static void setUpHomeButtonColor(AppCompatActivity activity, int color) {
        // Uses the AppCompat back-arrow drawable as the icon. Any failure while loading or
        // applying it is printed and ignored.
        try {
            setUpHomeButtonColor(activity, color, AQViewUtils.getDrawable(activity, R.drawable.abc_ic_ab_back_material));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the given icon, tinted with the given color, as home icon.
     *
     * @param activity the activity owning the action bar
     * @param color    the tint color
     * @param homeIcon the icon to use
     */
    private static void setUpHomeButtonColor(AppCompatActivity activity, int color, Drawable homeIcon) {
        try {
            if (homeIcon != null) {
                // SRC_IN keeps the icon's alpha shape and replaces its colors with the tint, so
                // any source color ends up as the single given color.
                homeIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                final ActionBar actionBar = activity.getSupportActionBar();

                if (actionBar != null) {
                    actionBar.setHomeAsUpIndicator(homeIcon);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Will look for the overflow button on the actionbar and color it with the provided filter.
     *
     * @param view        the parent view
     * @param colorFilter the color filter
     * @return true if the overflow button has been found.
     */
    static private boolean findAndColorOverFlowButton(ViewGroup view, PorterDuffColorFilter colorFilter) {
        // Searches depth first from the last child to the first and stops at the first match, so
        // at most one overflow button is colored per call.
        for (int i = view.getChildCount() - 1; i >= 0; i--) {
            View childAt = view.getChildAt(i);
            // The button is found by its exact class-name string and then cast to
            // AppCompatImageView. If no view has that name, nothing is tinted and false comes
            // back.
            if (childAt.getClass().getName().equals("androidx.appcompat.widget.ActionMenuPresenter$OverflowMenuButton")) {
                ((AppCompatImageView) childAt).setColorFilter(colorFilter);
                return true;
            }
            else {
                if (childAt instanceof ViewGroup) {
                    if (findAndColorOverFlowButton((ViewGroup) childAt, colorFilter)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Will apply the color filter for the ellipsis on actionbar once the layout is done.
     *
     * @param activity    the activity that will own the action bar
     * @param colorFilter the color filter
     */
    protected void setOverflowButtonColor(final Activity activity, final PorterDuffColorFilter colorFilter) {
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        // The search waits for the next global layout, when the action menu views exist. The
        // listener then removes itself, so each call tints the button once.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("all")
            @Override
            public void onGlobalLayout() {
                findAndColorOverFlowButton((ViewGroup) activity.getWindow().getDecorView(), colorFilter);
                removeOnGlobalLayoutListener(decorView, this);
            }
        });
    }

    /**
     * This removes the OnGlobalLayoutListener in compat mode
     *
     * @param v        the view listening
     * @param listener the listener that will be removed.
     */
    @SuppressWarnings("all")
    private void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Before Jelly Bean only the older removeGlobalOnLayoutListener name exists. From API 16
        // on, the newer name is called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
        else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    //endregion actionbar

    //region init view
    @NonNull
    @Override
    public View initView(@NonNull final Context context, @Nullable String docPath, @NonNull final AVEDocument doc, List<Reader> readers, @NonNull ReaderView readerView) {
        // Repeated calls return the first view and ignore their new arguments, so the document,
        // readers and context keep their first values.
        if (_view != null) {
            return _view;
        }
        // The toolbar defaults to the top. When a menu bar description exists, position 1 keeps it
        // on top and any other position moves it to the bottom.
        boolean isOnTop = true;
        if (getGlasspane().getMenuBarDescription() != null) {
            isOnTop = (getGlasspane().getMenuBarDescription().getPosition() == 1);
        }

        // The divider shows by default. When a browse bar description exists, it shows only if
        // that bar's position is 0.
        boolean isDividerVisible = true;
        if (getGlasspane().getBrowseBarDescription() != null) {
            isDividerVisible = (getGlasspane().getBrowseBarDescription().getPosition() == 0);
        }
        _doc = new WeakReference<AVEDocument>(doc);
        if (readers != null) {
            _readers = new WeakReference<List<Reader>>(readers);
        }

        _ctx = new WeakReference<Context>(context);
        _readerView = new WeakReference<ReaderView>(readerView);

        // _doc must be assigned before this constructor runs, because the inner Toolbar reads
        // _doc.get() to choose between a page-number label and a plain title.
        _view = new ToolbarView(context, doc.getDocTitle(), doc.getMenuBar(), isDividerVisible);
        // The context must also be an AVEReaderContext, and its DOCUMENT_SERVICE is cast to
        // DocumentService. A different type throws ClassCastException.
        _docService = (DocumentService) ((AVEReaderContext) context).getReaderService(AVEReaderContext.DOCUMENT_SERVICE);

        // When the service reports no parts, the progress strip is hidden and no listener is
        // registered. Otherwise _listener drives the strip.
        if (_docService.getParts() == null) {
            //no parts to download anyway
            _view._progress.setVisibility(View.GONE);
        }
        else {
            _docService.addMultipartDownloadListener(_listener);
            // One second later, calls the stream manager's notifyProgress. A
            // NotInitializedException from it is printed and ignored.
            SafeHandler.getInstance().createHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ZaveStreamManager.getInstance().notifyProgress();
                    }
                    catch (NotInitializedException e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }

        GlasspaneLayout.LayoutParams.Position position = isOnTop ? GlasspaneLayout.LayoutParams.Position.TOP : GlasspaneLayout.LayoutParams.Position.BOTTOM;
        final GlasspaneLayout.LayoutParams lp = new GlasspaneLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, position);
        // A 5dp shadow size goes into the layout params only for a top toolbar with a visible
        // divider. This matches the 5dp gradient image that ToolbarView can add.
        final int shadowS = Pixels.convertDipsToPixels(5);
        if (isOnTop && isDividerVisible)
            lp._shadowSize = shadowS;
        _view.setLayoutParams(lp);
        return _view;
    }
    //endregion init view

    //region getters

    @NonNull
    @Override
    public View getView() {
        return _view;
    }

    protected CustomProgress getProgressBar() {
        return _view._progress;
    }

    //endregion getters

    @Override
    public void onNewDocumentPosition(int articleIndex, int position, int spreadPosition) {
        super.onNewDocumentPosition(articleIndex, position, spreadPosition);
        if (_doc != null) {
            AVEDocument document = _doc.get();
            if (document != null) {
                // With a type 9 item, the centered label shows the page number and the total page
                // count. For example, a SpreadHelper index of 4 in a 120-page document gives the
                // values 5 and 120 to the format string.
                if (_doc.get().getMenuBar().containsItem(9)) {
                    int totalPages = document.getNbrTotalPages();
                    // The article's current page and the spread position are mapped to a page
                    // index, and the +1 turns that index into the displayed number.
                    int pageNbr = SpreadHelper.getPageIndex(document.getArticles().get(articleIndex).getCurrentPage(_view.getContext()), spreadPosition) + 1;
                    _title.setText(_view.getContext().getString(R.string.afdpreadermodel_menubar_label_page_number, pageNbr, totalPages));
                }
                else if (document.getArticles() != null && articleIndex >= 0 && articleIndex < document.getArticles().size()) {
                    Article currentArticle = document.getArticles().get(articleIndex);
                    if (currentArticle != null) {
                        String title = currentArticle.getTitle();
                        // An empty or null title sets the subtitle to null, which removes it
                        // instead of showing a blank line.
                        _view._toolbar.setSubtitle(TextUtils.isEmpty(title) ? null : title);
                    }
                }
            }
        }
    }

    //region lifecycle

    @Override
    public void onFadeIn(final boolean fade) {
        super.onFadeIn(fade);
    }

    @Override
    public void cleanUp() {
        super.cleanUp();
        // Unregisters this controller from page-visible events. Removing _listener needs
        // _docService, which initView sets.
        DispatchListenersManager.getInstance().removeListener(OnPageVisibleListener.class, this);
        _docService.removeMultipartDownloadListener(_listener);
    }

    //endregion lifecycle

    //region Menu

    /**
     * Returns true if the current page is bookmarked based on its locations.
     *
     * @return true if the current page is bookmarked based on its locations.
     */
    private boolean isCurrentPageBookmarked(ReaderActivity activity) {
        // With no current page, the result is false. Otherwise the page's locations are checked
        // against the document's annotations manager.
        ReaderView readerView = activity.getReaderView();
        AnnotationsManager annotationsManager = readerView.getAveDocument().getAnnotationsManager();
        if (readerView.getCurrentPage() != null) {
            return annotationsManager.isBookmarkedLocations(readerView.getCurrentPage().getLocations());
        } else {
            return false;
        }
    }

    @Override
    public boolean onActivityPrepareOptionsMenu(@NonNull final Menu menu) {
        // The menu is rebuilt from scratch on every prepare call, so bookmark icons follow the
        // current page.
        menu.clear();
        MenuBarDescription menuBarDescription = getGlasspane()._menuBarDescription;
        //ok here will see if some items are missing like the table of content if there one
        final ReaderActivity activity = (ReaderActivity) _ctx.get();
        final Resources resources = activity.getResources();
        final int textPrimaryColor = getGlasspane().getReaderTheme().getTextPrimaryColor();
        // Here this returns null, so every item that is not skipped is shown. A subclass may
        // return a description that limits the items to the types it contains and supplies its own
        // entries for them.
        final MenuBarDescription menuBarDescriptionWanted = getMenuBarWanted();
        for (int i = 0; i < menuBarDescription.getItems().size(); i++) {
            final MenuBarItemDescription item = menuBarDescription.getItems().get(i);
            // Types 0, 1, 8 and 9 are never added as menu entries. The table of contents is added
            // only when the current reader has a non-empty table of content.
            switch (item.getType()) {
                case 0:
                case 1:
                case 8:
                case 9:
                    continue;
                case MenuBarItemDescription.TYPE_TABLE_OF_CONTENTS:
                    String readerID = activity.getCurrentReader().getId();
                    if (_doc.get().getTocContent(readerID) == null || _doc.get().getTocContent(readerID).getChildren().isEmpty()) {
                        //no toc, skip the item
                        continue;
                    }
                    break;
            }
            MenuBarItemDescription itemToShow = null;
            if (menuBarDescriptionWanted != null) {
                itemToShow = menuBarDescriptionWanted.getItem(item.getType());
            }
            // With no wanted description, the glasspane's item is used as is. With one, only
            // matching types are added, and the wanted entry provides the title, icon, group,
            // order and show-as-action policy.
            if (menuBarDescriptionWanted == null || itemToShow != null) {
                //the custom menu contains this item so we will put it
                if (itemToShow == null) {
                    itemToShow = item;
                }

                String title = itemToShow.getTitleOrDefault(activity);
                if (ReaderEngineConstants.DEBUG_MODE && TextUtils.isEmpty(title)) {
                    Log.e("ReaderActivity", "Menu item description for item of type " + itemToShow
                            .getType() + " don't have a text defined");
                }
                // The item id is i, the index into the glasspane's item list.
                // onActivityOptionsItemSelected uses that index to look the description back up.
                MenuItem menuItem = menu.add(itemToShow.getGroupID(), i, itemToShow.getOrder(), title);
                createMenuItemWithDrawable(activity, resources, textPrimaryColor, itemToShow, menuItem);
                menuItem.setShowAsAction(itemToShow.getShowAsActionPolicy());
            }
        }
        // The debug entry uses id -1 and type -1337. The selection handler routes both separately.
        if (ReaderConstants.DEBUG_BAR) {
            MenuBarItemDescription item = new MenuBarItemDescription();
            item.setType(-1337);
            MenuItem send = menu.add(item.getGroupID(), -1, item.getOrder(), item.getTitleOrDefault(activity));
            Drawable icon = AQViewUtils.getDrawable(activity, R.drawable.ic_bug_report_white_24dp);
            DrawableCompat.setTint(icon, textPrimaryColor);
            send.setIcon(icon);
            send.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    /**
     * An existing image file at the item's path takes priority over the material resource id. With
     * neither, the menu item gets no icon.
     */
    private void createMenuItemWithDrawable(final ReaderActivity activity, final Resources resources, final int textPrimaryColor, final MenuBarItemDescription item, final MenuItem menuItem) {
        int materialResID = item.getMaterialResID();
        File iconMenuFile = !TextUtils.isEmpty(item.getImageFilePath()) ? new File(item.getImageFilePath()) : null;
        if (iconMenuFile != null && iconMenuFile.exists()) {
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // Decoding at the default density of 160 and targeting the screen's dpi scales
                // file pixels like mdpi resources. For example, a 48px image becomes 96px on a
                // 320dpi screen.
                opt.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                opt.inTargetDensity = activity.getResources().getDisplayMetrics().densityDpi;
                opt.inScaled = true;
                String imageFilePath = item.getImageFilePath();
                // A bookmark item switches to its selected image when that path is set and the
                // current page is bookmarked. The exists check above covers only the normal image
                // path.
                if (item.getType() == MenuBarItemDescription.TYPE_BOOKMARK &&
                    !TextUtils.isEmpty(item.getSelectImageFilePath()) &&
                    isCurrentPageBookmarked(activity)) {
                    imageFilePath = item.getSelectImageFilePath();
                }
                Bitmap bm = BitmapFactory.decodeFile(imageFilePath, opt);
                menuItem.setIcon(new BitmapDrawable(resources, bm));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (materialResID != -1) {
            Drawable drawable;
            if (item.getType() == MenuBarItemDescription.TYPE_BOOKMARK) {
                //filled or outlined bookmark icon depending on the current page
                int materialResourceId = isCurrentPageBookmarked(activity) ? R.drawable.ic_bookmark_white_24dp : R.drawable.ic_bookmark_border_white_24dp;
                drawable = AQViewUtils.getDrawable(activity, materialResourceId);
            } else if (item.getType() == 7 && _doc.get().isRightToLeftMode()) {
                drawable = new RotateDrawableCompat(AQViewUtils.getDrawable(activity, materialResID), 180);
            } else {
                drawable = AQViewUtils.getDrawable(activity, materialResID);
            }

            //for old kitkat pre lollipop we have to wrap the view as the color wont be fine otherwise
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Now set a wrappedDrawable
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, textPrimaryColor);
            } else {
                drawable.setTint(textPrimaryColor);
            }
            menuItem.setIcon(drawable);
        }
    }

    /**
     * Called when an option menu item is selected.
     * returning true consume the event
     *
     * @param menuItem The selected item
     * @return true if the menu is consumed
     */
    @Override
    public boolean onActivityOptionsItemSelected(@NonNull final MenuItem menuItem) {
        final ReaderActivity activity = (ReaderActivity) _ctx.get();

        // Home finishes the activity, and the debug id -1 sends type -1337 with no actions.
        if (menuItem.getItemId() == android.R.id.home) {
            activity.finish();
        }
        else if (menuItem.getItemId() == -1) {
            activity.onMenuAction(_view._toolbar, -1337, null);
        }
        else {

            // Because ids were set to list indexes when the menu was prepared, the id indexes the
            // glasspane's list directly. A null entry logs an error and leaves the event
            // unconsumed.
            MenuBarItemDescription mDescription = getGlasspane()._menuBarDescription.getItems().get(menuItem.getItemId());
            if (mDescription == null) {
                Log.e("ToolbarBar", "Can't get MenuBarItemDescription for id " + menuItem.getItemId());
                return false;
            }
            activity.onMenuAction(_view._toolbar, mDescription.getType(), mDescription.getAveActions());
        }
        return true;
    }

    //endregion Menu


    //region view callbacks

    class ToolbarView extends LinearLayout {
        Toolbar _toolbar;
        CustomProgress _progress;

        @SuppressWarnings("deprecation")
        public ToolbarView(Context context, String title, final MenuBarDescription desc, boolean isShadowVisible) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            // The anonymous Toolbar's initializer runs during construction. It registers the
            // toolbar as the support action bar with the up arrow enabled, and it throws for any
            // context that is not an AppCompatActivity.
            addView(_toolbar = new Toolbar(context) {
                {
                    if (!(context instanceof AppCompatActivity)) {
                        throw new RuntimeException("Glasspane weren't initialized for a AppCompatActivity, you need some new mechanics to setSupportActionBar somewhere else.");
                    }
                    ((AppCompatActivity) context).setSupportActionBar(this);
                    ((AppCompatActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    // With a type 9 item, a centered text view is added inside the toolbar and
                    // stored in _title. Otherwise the document title is set as the toolbar title.
                    if (_doc.get().getMenuBar().containsItem(9)) {
                        addView(_title = new AppCompatTextView(context) {
                            {
                                setTextAppearance(context, R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
                                setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                                setGravity(Gravity.CENTER);
                                // A 56dp right padding narrows the area the text is centered in by
                                // that amount on the right side.
                                setPadding(0, 0, Pixels.convertDipsToPixels(56), 0);
                            }
                        });
                    }
                    else {
                        setTitle(title);
                    }
                }
            });

            addView(_progress = new CustomProgress(context) {
                {
                    // A fixed 6dp strip that spans the full width.
                    int height = Pixels.convertDipsToPixels(6);
                    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                }
            });

            // Translucent bars get a shadow that starts at 0x44 alpha, and other bars one that
            // starts at 0xAA; both fade to fully transparent over 5dp.
            if (desc.getPosition() == 1 && isShadowVisible) {
                addView(new ImageView(context) {
                    {
                        setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{desc.isTranslucent() ? 0x44000000 : 0xAA000000, 0x00000000}));
                        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Pixels.convertDipsToPixels(5)));
                    }
                });
            }
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
        }

        @Override
        public void setVisibility(int visibility) {
            // A disabled menu bar forces GONE, whatever visibility the caller asks for. This only
            // applies while the document is still reachable.
            AVEDocument document = _doc.get();
            if (document != null && !document.getMenuBar().isEnable()) {
                super.setVisibility(View.GONE);
                return;
            }
            super.setVisibility(visibility);
        }
    }


    /**
     * Hook for subclasses. Null means the menu shows every eligible item from the glasspane
     * description.
     */
    protected MenuBarDescription getMenuBarWanted() {
        return null;
    }

    //endregion view callbacks

    @Override
    public void onApplyTheme(@NonNull UserInterfaceService.Theme theme) {
        int textPrimaryColor = theme.getTextPrimaryColor();
        // setup colored toolbar //we do not support drawable for now.
        _view._toolbar.setBackgroundColor(theme.getUIBackgroundColor());
        _view._toolbar.setTitleTextColor(textPrimaryColor);
        _view._toolbar.setSubtitleTextColor(theme.getTextSecondaryColor());

        // The progress fill uses the primary text color, drawn over the UI background color at
        // half alpha.
        theme.apply(_view._progress);
        _view._progress.setProgressColor(theme.getTextPrimaryColor());
        _view._progress.setBackgroundColor(AQColorUtils.scaleAlpha(theme.getUIBackgroundColor(), 0.5f));

        MenuBarDescription menuBar = _doc.get().getMenuBar();

        //setup arrow
        final MenuBarItemDescription backFor = menuBar.getItem(1);
        // decodeFile returns null when the file cannot be decoded: the default arrow is then used.
        Bitmap source = backFor != null && !StringUtils.isNullOrEmpty(backFor.getImageFilePath()) ? BitmapFactory.decodeFile(backFor.getImageFilePath()) : null;
        // A type 1 item with a decodable image file replaces the default home arrow.
        if (source != null) {
            int srcHeight = source.getHeight();
            int srcWidth = source.getWidth();
            int convertDipsToPixels = Pixels.convertDipsToPixels(24);
            if (srcHeight < srcWidth) {
                // Pins the shorter side to 24dp and scales the longer side to keep the aspect
                // ratio. For example, a 96x48 source with 24dp = 72px becomes 144x72
                // (96*72/48 = 144). Integer division truncates, and a zero width or height would
                // divide by zero.
                srcWidth = srcWidth * convertDipsToPixels / srcHeight;
                srcHeight = convertDipsToPixels;
            } else {
                srcHeight = srcHeight * convertDipsToPixels / srcWidth;
                srcWidth = convertDipsToPixels;
            }
            // Without filtering, the scaled arrow keeps hard pixel edges.
            Bitmap scale = Bitmap.createScaledBitmap(source, srcWidth, srcHeight, false);
            // The source is recycled only after createScaledBitmap has produced a new bitmap; at
            // the same size it returns the source itself, which is kept.
            if (scale != source) {
                source.recycle();
            }
            BitmapDrawable dr = new BitmapDrawable(_view.getContext().getResources(), scale);
            // The custom arrow is tinted with the glasspane's reader theme color, which may differ
            // from the theme passed in.
            setUpHomeButtonColor((AppCompatActivity) _view.getContext(), getGlasspane().getReaderTheme().getTextPrimaryColor(), dr);

        } else {
            setUpHomeButtonColor((AppCompatActivity) _view.getContext(), getGlasspane().getReaderTheme().getTextPrimaryColor());
        }

        // The overflow button gets the same primary text tint once the next layout has created it.
        setOverflowButtonColor(
                (AppCompatActivity) _view.getContext(),
                new PorterDuffColorFilter(getGlasspane().getReaderTheme().getTextPrimaryColor(), PorterDuff.Mode.SRC_IN)
        );

        // From Lollipop on, a top bar (position 1) colors the status bar and any other position
        // colors the navigation bar, both with the theme's dark primary color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Context ctx = getGlasspane().getContext();
            if (ctx instanceof Activity) {
                Activity activity = (Activity) ctx;
                MenuBarDescription menuBarDescription = getGlasspane().getMenuBarDescription();
                if (menuBarDescription != null) {
                    if (menuBarDescription.getPosition() == 1) {
                        activity.getWindow().setStatusBarColor(theme.getDarkPrimaryColor());
                    }
                    else {
                        activity.getWindow().setNavigationBarColor(theme.getDarkPrimaryColor());
                    }
                }
            }
        }
    }

    //region download manager
    protected DocumentService.MultipartDownloadListener _listener = new DocumentService.MultipartDownloadListener() {
        @Override
        public void onMultipartProgressChanged(float progress, @NonNull DocumentService.DocPart part) {
            // Once the strip is GONE, because there are no parts or the download finished, updates
            // are ignored. Progress of 1 or more hides it for good.
            if (_view._progress.getVisibility() != View.GONE) {
                _view._progress.setProgress(progress);
                if (progress >= 1) {
                    _view._progress.setVisibility(View.GONE);
                }
            }
        }
    };
    //endregion download manager


    protected class CustomProgress extends View {
        Paint _paint = new Paint();
        float _progress = 0;

        public CustomProgress(Context context) {
            super(context);
        }

        public void setProgressColor(@ColorInt int color) {
            _paint.setColor(color);
        }

        /**
         * Expects a value from 0 to 1 and redraws on each change.
         */
        public void setProgress(@FloatRange(from = 0f, to = 1f) float progress) {
            _progress = progress;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The filled width is the view width times the progress. For example, 0.25 on a
            // 400px-wide view fills 100px.
            canvas.drawRect(0, 0, getWidth() * _progress, getHeight(), _paint);
        }
    }
}
