// Stand-in for the reader's renderer (not rebuildable): one plain view per page, turned by swiping;
// it reports each page shown to the OnPageVisibleListeners. Nothing is decoded or rendered.
package com.ralvavan.dp.reader.engine;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralvavan.dp.reader.engine.navigation.OnPageVisibleListener;
import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.model.Article;
import com.ralvavan.dp.reader.model.locations.PagePositionLocation;
import com.ralvavan.events.DispatchListenersManager;

import java.util.Collections;
import java.util.List;

public class ReaderView extends ViewPager {

    /**
     * A page of the document.
     */
    public static class Page {
        private final List<PagePositionLocation> _locations;

        Page(int aPageIndex) {
            _locations = Collections.singletonList(new PagePositionLocation(aPageIndex));
        }

        public List<PagePositionLocation> getLocations() {
            return _locations;
        }
    }

    private final AVEDocument _document;

    public ReaderView(Context aContext, AVEDocument aDocument) {
        super(aContext);
        _document = aDocument;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return _document.getNbrTotalPages();
            }

            @Override
            public boolean isViewFromObject(@NonNull View aView, @NonNull Object aObject) {
                return aView == aObject;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup aContainer, int aPosition) {
                TextView page = new TextView(aContainer.getContext());
                page.setText(String.valueOf(aPosition + 1));
                page.setGravity(Gravity.CENTER);
                page.setBackgroundColor(Color.WHITE);
                aContainer.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup aContainer, int aPosition, @NonNull Object aObject) {
                aContainer.removeView((View) aObject);
            }
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int aPosition) {
                onPageShown(aPosition);
            }
        });
    }

    public AVEDocument getAveDocument() {
        return _document;
    }

    public Page getCurrentPage() {
        return new Page(getCurrentItem());
    }

    /**
     * Shows the page (0-based, kept within the document) and reports it.
     */
    public void goToPage(int aPage) {
        int page = Math.max(0, Math.min(aPage, _document.getNbrTotalPages() - 1));
        if (page == getCurrentItem()) {
            onPageShown(page);
        }
        else {
            setCurrentItem(page, false);
        }
    }

    private void onPageShown(int aPage) {
        List<Article> articles = _document.getArticles();
        for (int i = 0; i < articles.size(); i++) {
            Article article = articles.get(i);
            if (article.containsPage(aPage)) {
                article.setCurrentPage(aPage);
                final int articleIndex = i;
                final int position = aPage - article.getFirstPage();
                DispatchListenersManager.getInstance().dispatch(OnPageVisibleListener.class,
                        l -> l.onPageVisible(this, articleIndex, position, 0));
                return;
            }
        }
    }
}
