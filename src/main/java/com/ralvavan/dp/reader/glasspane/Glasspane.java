package com.ralvavan.dp.reader.glasspane;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.engine.navigation.OnPageVisibleListener;
import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.model.Reader;
import com.ralvavan.dp.reader.model.gui.MenuBarDescription;
import com.ralvavan.dp.reader.sdk.UserInterfaceService;
import com.ralvavan.events.DispatchListenersManager;

import java.util.List;

/**
 * The pane over the reader's pages that holds its bars: it lays them out with the pages, gives
 * them the theme, the menu callbacks of the activity and the pages shown.
 */
public class Glasspane {

    /**
     * A bar of the glasspane. It is told each page its reader shows once the glasspane has added it.
     */
    public static abstract class ToolbarController implements OnPageVisibleListener {

        /**
         * The glasspane whose reader view this bar follows and whose context gives the activity.
         */
        private final Glasspane _glasspane;

        public ToolbarController(@NonNull Glasspane aGlasspane) {
            _glasspane = aGlasspane;
        }

        public Glasspane getGlasspane() {
            return _glasspane;
        }

        /**
         * @return the bar's view, with {@link GlasspaneLayout.LayoutParams}.
         */
        @NonNull
        public abstract View initView(@NonNull Context aContext, @Nullable String aDocPath, @NonNull AVEDocument aDoc, List<Reader> aReaders, @NonNull ReaderView aReaderView);

        @NonNull
        public abstract View getView();

        /**
         * Called for each page shown; the activity's menu is prepared again afterwards.
         */
        public void onNewDocumentPosition(int aArticleIndex, int aPosition, int aSpreadPosition) {
        }

        /**
         * Called when the glasspane shows its bars again.
         */
        public void onFadeIn(boolean aFade) {
        }

        /**
         * Called when the reader closes: the bar lets its listeners go.
         */
        public void cleanUp() {
        }

        public boolean onActivityPrepareOptionsMenu(@NonNull Menu aMenu) {
            return false;
        }

        public boolean onActivityOptionsItemSelected(@NonNull MenuItem aMenuItem) {
            return false;
        }

        public void onApplyTheme(@NonNull UserInterfaceService.Theme aTheme) {
        }

        @Override
        public void onPageVisible(ReaderView aReaderView, int aArticleIndex, int aPosition, int aSpreadPosition) {
            // Page events are dispatched to every registered listener for every reader view, so
            // only pages of this glasspane's reader are passed on.
            if (aReaderView == _glasspane._readerView) {
                // The position is handed over before the menu is invalidated, so the menu prepared
                // afterwards sees the new page. The glasspane's context must be an Activity, or
                // the cast fails.
                onNewDocumentPosition(aArticleIndex, aPosition, aSpreadPosition);
                ((Activity) _glasspane.getContext()).invalidateOptionsMenu();
            }
        }
    }

    private final Context _context;
    private final UserInterfaceService.Theme _readerTheme;
    final MenuBarDescription _menuBarDescription;
    /**
     * Null until init runs; the menu callbacks and cleanUp dereference it, so they need init
     * first.
     */
    private ToolbarController _toolbar;
    /**
     * Compared by identity in onPageVisible to pick out this reader's pages.
     */
    private ReaderView _readerView;

    public Glasspane(@NonNull Context aContext, @NonNull MenuBarDescription aMenuBarDescription, @NonNull UserInterfaceService.Theme aReaderTheme) {
        _context = aContext;
        _menuBarDescription = aMenuBarDescription;
        _readerTheme = aReaderTheme;
    }

    /**
     * Builds the pane: the reader's pages under the toolbar, themed.
     *
     * @return the view to show
     */
    @NonNull
    public View init(@Nullable String aDocPath, @NonNull AVEDocument aDoc, List<Reader> aReaders, @NonNull ReaderView aReaderView) {
        // Set before the bar is registered, so the first page events can already be matched to
        // this reader.
        _readerView = aReaderView;
        GlasspaneLayout layout = new GlasspaneLayout(_context);
        // The pages are added first, so the bar added after them is drawn on top. Plain layout
        // params make them content, not a bar.
        layout.addView(aReaderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        _toolbar = new ToolbarBar(this);
        // The bar's view must carry GlasspaneLayout.LayoutParams, or the layout sizes it as
        // content.
        layout.addView(_toolbar.initView(_context, aDocPath, aDoc, aReaders, aReaderView));
        // Themed once its view exists.
        _toolbar.onApplyTheme(_readerTheme);
        // Registered last, after the bar is built and themed. addListener keeps a bar only once.
        DispatchListenersManager.getInstance().addListener(OnPageVisibleListener.class, _toolbar);
        return layout;
    }

    public Context getContext() {
        return _context;
    }

    @Nullable
    public MenuBarDescription getMenuBarDescription() {
        return _menuBarDescription;
    }

    /**
     * @return the description of the page-thumbnail bar; this reader has none.
     */
    @Nullable
    public MenuBarDescription getBrowseBarDescription() {
        return null;
    }

    public UserInterfaceService.Theme getReaderTheme() {
        return _readerTheme;
    }

    public boolean onActivityPrepareOptionsMenu(@NonNull Menu aMenu) {
        return _toolbar.onActivityPrepareOptionsMenu(aMenu);
    }

    public boolean onActivityOptionsItemSelected(@NonNull MenuItem aMenuItem) {
        return _toolbar.onActivityOptionsItemSelected(aMenuItem);
    }

    public void cleanUp() {
        _toolbar.cleanUp();
    }
}
