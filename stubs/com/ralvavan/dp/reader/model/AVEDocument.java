// Stand-in for the reader's document model (not rebuildable): an issue as its plain descriptor file
// tells it (title, pages, articles, table of contents, bookmarks, parts, theme, menu bar); no page
// content is decoded.
package com.ralvavan.dp.reader.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.reader.model.annotations.AnnotationsManager;
import com.ralvavan.dp.reader.model.gui.MenuBarDescription;
import com.ralvavan.dp.reader.model.locations.PagePositionLocation;
import com.ralvavan.dp.reader.sdk.DocumentService;
import com.ralvavan.dp.reader.sdk.UserInterfaceService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

public class AVEDocument {

    /** The id of the document's only reader, the page reader. */
    public static final String READER_ID = "pages";

    /**
     * An entry of the table of contents.
     */
    public static class TocNode {
        private final String _title;
        private final int _page;
        private final List<TocNode> _children = new ArrayList<>();

        TocNode(String aTitle, int aPage) {
            _title = aTitle;
            _page = aPage;
        }

        public String getTitle() {
            return _title;
        }

        public int getPage() {
            return _page;
        }

        public List<TocNode> getChildren() {
            return _children;
        }
    }

    private final String _docTitle;
    private final int _nbrTotalPages;
    private final boolean _rightToLeftMode;
    private final List<Article> _articles = new ArrayList<>();
    private final TocNode _toc = new TocNode(null, 0);
    private final AnnotationsManager _annotationsManager = new AnnotationsManager();
    private final List<DocumentService.DocPart> _parts;
    private final UserInterfaceService.Theme _readerTheme;
    private final MenuBarDescription _menuBar;

    /**
     * Reads the descriptor file (format in the README).
     *
     * @throws IOException   when there is no path or the file can't be read
     * @throws JSONException when the file is not a descriptor of at least one page
     */
    @NonNull
    public static AVEDocument open(@NonNull Context aContext, @Nullable String aPath) throws IOException, JSONException {
        if (aPath == null) {
            throw new FileNotFoundException("No descriptor path");
        }
        File file = new File(aPath);
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return new AVEDocument(aContext, new JSONObject(source.readUtf8()), file.getParentFile());
        }
    }

    private AVEDocument(Context aContext, JSONObject aJson, File aFolder) throws JSONException {
        _docTitle = aJson.optString("title");
        _nbrTotalPages = aJson.getInt("pages");
        if (_nbrTotalPages < 1) {
            throw new JSONException("A document needs pages");
        }
        _rightToLeftMode = aJson.optBoolean("rightToLeft");
        JSONArray articles = aJson.optJSONArray("articles");
        int firstPage = 0;
        for (int i = 0; articles != null && i < articles.length(); i++) {
            JSONObject article = articles.getJSONObject(i);
            int pages = article.getInt("pages");
            _articles.add(new Article(article.optString("title", null), firstPage, pages));
            firstPage += pages;
        }
        if (firstPage < _nbrTotalPages) {
            _articles.add(new Article(null, firstPage, _nbrTotalPages - firstPage));
        }
        JSONArray toc = aJson.optJSONArray("toc");
        for (int i = 0; toc != null && i < toc.length(); i++) {
            JSONObject entry = toc.getJSONObject(i);
            _toc._children.add(new TocNode(entry.getString("title"), entry.getInt("page")));
        }
        JSONArray bookmarks = aJson.optJSONArray("bookmarks");
        for (int i = 0; bookmarks != null && i < bookmarks.length(); i++) {
            _annotationsManager.setBookmarked(Collections.singletonList(new PagePositionLocation(bookmarks.getInt(i))), true);
        }
        JSONArray parts = aJson.optJSONArray("parts");
        if (parts == null || parts.length() == 0) {
            _parts = null;
        }
        else {
            _parts = new ArrayList<>();
            for (int i = 0; i < parts.length(); i++) {
                _parts.add(new DocumentService.DocPart(parts.getString(i), new File(aFolder, "part" + i)));
            }
        }
        _readerTheme = new UserInterfaceService.Theme(aJson.optJSONObject("theme"));
        _menuBar = MenuBarDescription.fromJson(aContext, aJson.optJSONObject("menuBar"), aFolder);
    }

    public String getDocTitle() {
        return _docTitle;
    }

    public int getNbrTotalPages() {
        return _nbrTotalPages;
    }

    public boolean isRightToLeftMode() {
        return _rightToLeftMode;
    }

    /**
     * @return the articles, covering every page in order.
     */
    public List<Article> getArticles() {
        return _articles;
    }

    public List<Reader> getReaders() {
        return Collections.singletonList(new Reader(READER_ID));
    }

    /**
     * @return the table of contents of the reader, null for another reader than the page reader.
     */
    @Nullable
    public TocNode getTocContent(String aReaderId) {
        return READER_ID.equals(aReaderId) ? _toc : null;
    }

    public AnnotationsManager getAnnotationsManager() {
        return _annotationsManager;
    }

    @Nullable
    public List<DocumentService.DocPart> getParts() {
        return _parts;
    }

    public UserInterfaceService.Theme getReaderTheme() {
        return _readerTheme;
    }

    @NonNull
    public MenuBarDescription getMenuBar() {
        return _menuBar;
    }
}
