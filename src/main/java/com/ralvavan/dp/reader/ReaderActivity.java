package com.ralvavan.dp.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.glasspane.Glasspane;
import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.model.Reader;
import com.ralvavan.dp.reader.model.annotations.AnnotationsManager;
import com.ralvavan.dp.reader.model.gui.MenuBarItemDescription;
import com.ralvavan.dp.reader.sdk.AVEReaderContext;
import com.ralvavan.dp.reader.sdk.DocumentService;
import com.ralvavan.utils.Logger;
import com.ralvavan.utils.LoggerInterface;
import com.ralvavan.utils.web.stream.ZaveStreamManager;

import org.json.JSONException;

import java.io.IOException;
import java.util.List;

/**
 * Reads a downloaded issue: its pages under the glasspane's toolbar, which is the action bar. The
 * issue is given by the path of its descriptor file; one that can't be read is reported and the
 * reader closes.
 */
public class ReaderActivity extends AppCompatActivity implements AVEReaderContext {

    /** String extra: the path of the issue's descriptor file. */
    public static final String EXTRA_DOCUMENT_PATH = "ReaderDocumentPath";
    /** Int extra: the page (0-based) to open at, the first one when left out. */
    public static final String EXTRA_PAGE = "ReaderPage";

    private AVEDocument _document;
    private DocumentService _documentService;
    private ReaderView _readerView;
    private Glasspane _glasspane;

    /**
     * @return the intent that opens the issue of that descriptor file at the page (0-based).
     */
    public static Intent createIntent(Context aContext, String aDocumentPath, int aPage) {
        // The page goes under the same key that onSaveInstanceState uses, so onCreate reads either
        // one alike.
        return new Intent(aContext, ReaderActivity.class)
                .putExtra(EXTRA_DOCUMENT_PATH, aDocumentPath)
                .putExtra(EXTRA_PAGE, aPage);
    }

    @Override
    protected void onCreate(@Nullable Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_DOCUMENT_PATH);
        try {
            // Must succeed before anything below, which all reads the document.
            _document = AVEDocument.open(this, path);
        }
        catch (IOException | JSONException | IllegalArgumentException e) {
            Logger.getInstance().log(LoggerInterface.Priority.ERROR, getClass().getName(), "Cannot open the issue " + path, e);
            Toast.makeText(this, R.string.afdpreader_error_open_issue, Toast.LENGTH_LONG).show();
            // The reader closes before any view is made, so the fields stay null for the callbacks
            // below.
            finish();
            return;
        }
        // the toolbar takes the window's title: the document's, none beside the page label (type 9)
        setTitle(_document.getMenuBar().containsItem(9) ? null : _document.getDocTitle());
        // Built from the document's parts, and served as the DOCUMENT_SERVICE reader service.
        _documentService = new DocumentService(_document.getParts());
        _readerView = new ReaderView(this, _document);
        _glasspane = new Glasspane(this, _document.getMenuBar(), _document.getReaderTheme());
        // The glasspane wraps the reader's pages and provides the toolbar.
        setContentView(_glasspane.init(path, _document, _document.getReaders(), _readerView));
        // A saved state wins over the intent, so after a recreation the reader comes back at the
        // page last shown.
        Bundle state = aSavedInstanceState != null ? aSavedInstanceState : getIntent().getExtras();
        // A missing page reads as 0, the first one.
        _readerView.goToPage(state.getInt(EXTRA_PAGE));
        if (_document.getParts() != null) {
            // Streaming starts only for a document with parts.
            ZaveStreamManager.getInstance().stream(_documentService);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle aOutState) {
        super.onSaveInstanceState(aOutState);
        // Null when the issue could not be opened; then no page is saved.
        if (_readerView != null) {
            aOutState.putInt(EXTRA_PAGE, _readerView.getCurrentItem());
        }
    }

    @Override
    protected void onDestroy() {
        // Null when opening failed in onCreate; then there is nothing to clean up or stop.
        if (_glasspane != null) {
            _glasspane.cleanUp();
            ZaveStreamManager.getInstance().stop(_documentService);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu aMenu) {
        // Returning false below shows no menu for a reader closing after a failed open.
        super.onCreateOptionsMenu(aMenu);
        // the items are made by the toolbar as the menu is prepared
        return _glasspane != null;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu aMenu) {
        // The glasspane builds the items from the menu bar each time the menu is prepared.
        return _glasspane != null && _glasspane.onActivityPrepareOptionsMenu(aMenu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem aItem) {
        // Items the glasspane does not handle fall back to the default handling.
        return (_glasspane != null && _glasspane.onActivityOptionsItemSelected(aItem)) || super.onOptionsItemSelected(aItem);
    }

    /**
     * Runs the action of a menu-bar item.
     *
     * @param aView       the bar tapped
     * @param aType       the item's type ({@link MenuBarItemDescription})
     * @param aAveActions the item's actions
     */
    public void onMenuAction(View aView, int aType, @Nullable List<String> aAveActions) {
        // Only the bookmark and table of contents have actions; any other type is just logged.
        switch (aType) {
            case MenuBarItemDescription.TYPE_BOOKMARK:
                AnnotationsManager annotations = _document.getAnnotationsManager();
                ReaderView.Page page = _readerView.getCurrentPage();
                // Toggles the bookmark of every location of the current page at once.
                annotations.setBookmarked(page.getLocations(), !annotations.isBookmarkedLocations(page.getLocations()));
                // Prepares the menu again, so the bookmark item shows its new state.
                invalidateOptionsMenu();
                break;
            case MenuBarItemDescription.TYPE_TABLE_OF_CONTENTS:
                showTableOfContents();
                break;
            default:
                Logger.getInstance().log(LoggerInterface.Priority.INFO, getClass().getName(), "No action for the menu item of type " + aType + ", actions " + aAveActions);
        }
    }

    private void showTableOfContents() {
        // Only the top level of the current reader's table of contents is listed.
        final List<AVEDocument.TocNode> entries = _document.getTocContent(getCurrentReader().getId()).getChildren();
        // Same order as the entries, so the index tapped picks its entry.
        String[] titles = new String[entries.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = entries.get(i).getTitle();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.afdpreadermodel_menubar_table_of_contents)
                .setItems(titles, (dialog, which) -> _readerView.goToPage(entries.get(which).getPage()))
                .show();
    }

    @Override
    public Object getReaderService(int aServiceId) {
        // Only the document service is provided; any other id gets null.
        return aServiceId == DOCUMENT_SERVICE ? _documentService : null;
    }

    public ReaderView getReaderView() {
        return _readerView;
    }

    public Reader getCurrentReader() {
        // Always the document's first reader.
        return _document.getReaders().get(0);
    }
}
