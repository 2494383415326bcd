/*
 * Gives lazily created, cached DAO objects for the stitch tables, all built on the connection
 * source of one DatabaseHelper owned by this factory. Each getter makes its DAO on first use and
 * returns the same instance after that. getWidgetDaoList reuses those getters to gather every
 * widget DAO, leaving out the Stitch DAO, into one list in a fixed order. The lazy checks use no
 * locking.
 */
package com.ralvavan.stitch.presentation.dao;

import android.content.Context;

import com.ralvavan.stitch.presentation.dao.implement.StitchDaoImpl;
import com.ralvavan.stitch.presentation.dao.implement.WidgetBannerDaoImpl;
import com.ralvavan.stitch.presentation.dao.implement.WidgetCardDaoImpl;
import com.ralvavan.stitch.presentation.dao.implement.WidgetGridDaoImpl;
import com.ralvavan.stitch.presentation.dao.implement.WidgetListDaoImpl;
import com.ralvavan.stitch.presentation.dao.implement.WidgetMediaDaoImpl;
import com.ralvavan.stitch.presentation.dao.implement.WidgetNativeViewDaoImpl;
import com.ralvavan.stitch.presentation.dao.implement.WidgetPagerDaoImpl;
import com.ralvavan.stitch.presentation.dao.implement.WidgetRichTextDaoImpl;
import com.ralvavan.stitch.presentation.dao.implement.WidgetSubscriptionDaoImpl;
import com.ralvavan.stitch.presentation.dao.implement.WidgetVideoDaoImpl;
import com.ralvavan.stitch.presentation.dao.interfaces.StitchDaoInterface;
import com.ralvavan.stitch.presentation.dao.interfaces.WidgetBannerDaoInterface;
import com.ralvavan.stitch.presentation.dao.interfaces.WidgetCardDaoInterface;
import com.ralvavan.stitch.presentation.dao.interfaces.WidgetDaoInterface;
import com.ralvavan.stitch.presentation.dao.interfaces.WidgetGridDaoInterface;
import com.ralvavan.stitch.presentation.dao.interfaces.WidgetListDaoInterface;
import com.ralvavan.stitch.presentation.dao.interfaces.WidgetMediaDaoInterface;
import com.ralvavan.stitch.presentation.dao.interfaces.WidgetNativeViewDaoInterface;
import com.ralvavan.stitch.presentation.dao.interfaces.WidgetPagerDaoInterface;
import com.ralvavan.stitch.presentation.dao.interfaces.WidgetRichTextDaoInterface;
import com.ralvavan.stitch.presentation.dao.interfaces.WidgetSubscriptionDaoInterface;
import com.ralvavan.stitch.presentation.dao.interfaces.WidgetVideoDaoInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StitchKitDaoFactory
{

    /**
     * Made once in the constructor. Its connection source is shared by every DAO this factory
     * makes.
     */
    private final DatabaseHelper _databaseHelper;

    private StitchDaoInterface _stitchDaoInterface;

    private WidgetBannerDaoInterface _widgetBannerDaoInterface;

    private WidgetListDaoInterface _widgetListDaoInterface;

    /**
     * Despite its name, this field holds the pager DAO returned by getWidgetFeaturedItemDao.
     */
    private WidgetPagerDaoInterface _widgetFeaturedItemDaoInterface;

    private WidgetNativeViewDaoInterface _widgetNativeViewDaoInterface;

    private WidgetVideoDaoInterface _widgetVideoDaoInterface;

    /**
     * Despite its name, this field holds the media DAO returned by getWidgetHtmlWebDao.
     */
    private WidgetMediaDaoInterface _widgetHtmlWebDaoInterface;

    private WidgetGridDaoInterface _widgetGridDaoInterface;

    private WidgetCardDaoInterface _widgetCardDaoInterface;

    private WidgetSubscriptionDaoInterface _widgetSubscriptionDaoInterface;

    private WidgetRichTextDaoInterface _widgetRichTextDaoInterface;

    /**
     * Creating the helper does not open the database. The first getter call asks it for a
     * connection source.
     */
    public StitchKitDaoFactory(Context context)
    {
        _databaseHelper = new DatabaseHelper(context);
    }

    /**
     * Each getter follows this pattern: on the first call it wraps the shared connection source in
     * a new implementation, and on later calls it returns that cached object.
     */
    public StitchDaoInterface getStitchDao()
    {
        if (_stitchDaoInterface == null)
        {
            _stitchDaoInterface = new StitchDaoImpl(_databaseHelper.getConnectionSource());
        }

        return _stitchDaoInterface;
    }

    public WidgetBannerDaoInterface getWidgetBannerDao()
    {
        if (_widgetBannerDaoInterface == null)
        {
            _widgetBannerDaoInterface = new WidgetBannerDaoImpl(_databaseHelper.getConnectionSource());
        }

        return _widgetBannerDaoInterface;
    }

    public WidgetListDaoInterface getWidgetListDao()
    {
        if (_widgetListDaoInterface == null)
        {
            _widgetListDaoInterface = new WidgetListDaoImpl(_databaseHelper.getConnectionSource());
        }

        return _widgetListDaoInterface;
    }

    public WidgetCardDaoInterface getWidgetCardDao()
    {
        if (_widgetCardDaoInterface == null)
        {
            _widgetCardDaoInterface = new WidgetCardDaoImpl(_databaseHelper.getConnectionSource());
        }

        return _widgetCardDaoInterface;
    }

    public WidgetGridDaoInterface getWidgetGridDao()
    {
        if (_widgetGridDaoInterface == null)
        {
            _widgetGridDaoInterface = new WidgetGridDaoImpl(_databaseHelper.getConnectionSource());
        }

        return _widgetGridDaoInterface;
    }

    /**
     * Returns the pager DAO. The method name and the type it returns do not match one-to-one.
     */
    public WidgetPagerDaoInterface getWidgetFeaturedItemDao()
    {
        if (_widgetFeaturedItemDaoInterface == null)
        {
            _widgetFeaturedItemDaoInterface = new WidgetPagerDaoImpl(_databaseHelper.getConnectionSource());
        }

        return _widgetFeaturedItemDaoInterface;
    }

    public WidgetNativeViewDaoInterface getWidgetNativeViewDao()
    {
        if (_widgetNativeViewDaoInterface == null)
        {
            _widgetNativeViewDaoInterface = new WidgetNativeViewDaoImpl(_databaseHelper.getConnectionSource());
        }

        return _widgetNativeViewDaoInterface;
    }

    public WidgetVideoDaoInterface getWidgetVideoDao()
    {
        if (_widgetVideoDaoInterface == null)
        {
            _widgetVideoDaoInterface = new WidgetVideoDaoImpl(_databaseHelper.getConnectionSource());
        }

        return _widgetVideoDaoInterface;
    }

    /**
     * Returns the media DAO, built from WidgetMediaDaoImpl.
     */
    public WidgetMediaDaoInterface getWidgetHtmlWebDao()
    {
        if (_widgetHtmlWebDaoInterface == null)
        {
            _widgetHtmlWebDaoInterface = new WidgetMediaDaoImpl(_databaseHelper.getConnectionSource());
        }

        return _widgetHtmlWebDaoInterface;
    }

    public WidgetSubscriptionDaoInterface getWidgetSubscriptionDao()
    {
        if (_widgetSubscriptionDaoInterface == null)
        {
            _widgetSubscriptionDaoInterface = new WidgetSubscriptionDaoImpl(_databaseHelper.getConnectionSource());
        }

        return _widgetSubscriptionDaoInterface;
    }

    public WidgetRichTextDaoInterface getWidgetRichTextDao()
    {
        if (_widgetRichTextDaoInterface == null)
        {
            _widgetRichTextDaoInterface = new WidgetRichTextDaoImpl(_databaseHelper.getConnectionSource());
        }

        return _widgetRichTextDaoInterface;
    }

    /**
     * Stays null until getWidgetDaoList is first called, and is then reused for the life of the
     * factory.
     */
    private List<WidgetDaoInterface> _widgetDaoInterfaceList;

    /**
     * The list holds the same cached instances the single getters return, so working through the
     * list and through a getter reaches the same DAO objects.
     */
    public List<WidgetDaoInterface> getWidgetDaoList()
    {
        if (_widgetDaoInterfaceList == null)
        {
            // CopyOnWriteArrayList lets callers iterate while another thread adds or removes
            // entries. Each iterator sees a snapshot taken when it was created.
            _widgetDaoInterfaceList = new CopyOnWriteArrayList<WidgetDaoInterface>();
            // The order here fixes the order callers get when they iterate. Subscription comes
            // first and rich text last. The Stitch DAO is not part of this list.
            _widgetDaoInterfaceList.add(getWidgetSubscriptionDao());
            _widgetDaoInterfaceList.add(getWidgetBannerDao());
            _widgetDaoInterfaceList.add(getWidgetListDao());
            _widgetDaoInterfaceList.add(getWidgetFeaturedItemDao());
            _widgetDaoInterfaceList.add(getWidgetNativeViewDao());
            _widgetDaoInterfaceList.add(getWidgetVideoDao());
            _widgetDaoInterfaceList.add(getWidgetHtmlWebDao());
            _widgetDaoInterfaceList.add(getWidgetGridDao());
            _widgetDaoInterfaceList.add(getWidgetCardDao());
            _widgetDaoInterfaceList.add(getWidgetRichTextDao());
        }
        // The list itself is returned, not a copy, so changes a caller makes are seen by every
        // later caller.
        return _widgetDaoInterfaceList;
    }
}
