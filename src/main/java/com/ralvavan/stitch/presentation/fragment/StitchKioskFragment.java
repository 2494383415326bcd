package com.ralvavan.stitch.presentation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralvavan.dp.connection.ConnectionHelperKiosk;
import com.ralvavan.stitch.domain.model.info.StitchInfo;
import com.ralvavan.stitch.domain.model.info.WidgetInfo;
import com.ralvavan.stitch.domain.service.listener.StitchInfoListener;
import com.ralvavan.stitch.presentation.R;
import com.ralvavan.stitch.presentation.dao.StitchKitDaoFactory;
import com.ralvavan.stitch.presentation.dao.StitchStorage;
import com.ralvavan.stitch.presentation.entity.Stitch;
import com.ralvavan.stitch.presentation.entity.StitchWidget;
import com.ralvavan.stitch.presentation.factory.impl.AbstractWidgetViewFactoryInterface;
import com.ralvavan.stitch.presentation.factory.impl.StitchWidgetFactoryImpl;
import com.ralvavan.stitch.presentation.service.StitchWidgetFactory;
import com.ralvavan.stitch.presentation.view.generic.BaseListNoContentItemView;
import com.ralvavan.stitch.presentation.view.generic.NoContentDto;
import com.ralvavan.stitch.presentation.view.itemdecoration.sticky.StickyHeaderLayout;
import com.ralvavan.stitch.presentation.view.recyclerview.RecyclerViewVertical;
import com.ralvavan.stitch.presentation.view.recyclerview.StitchWidgetAdapter;
import com.ralvavan.utils.Internet;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The store screen: the widgets of one store model, one view per widget in a vertical list whose
 * sticky widgets stay on top as headers. The model comes from the backend and is kept in the local
 * database under its key, where it is read from when offline; with no widget to show, the no-content view says
 * why (nothing there, server failure, no connection). The widget views come from the application's
 * factory when it is a {@link WidgetViewFactoryProvider}, else from stitch's own.
 */
public class StitchKioskFragment extends Fragment {

    /**
     * An application that gives the store screens' widget view factory.
     */
    public interface WidgetViewFactoryProvider {
        /**
         * Read again on every show(), so each list gets the factory the application gives at that
         * moment.
         */
        AbstractWidgetViewFactoryInterface getWidgetViewFactory();
    }

    /**
     * Argument keys; newInstance writes them and onViewCreated reads them back.
     */
    private static final String ARG_STORE_MODEL_ID = "storeModelId";
    private static final String ARG_LOCALE = "locale";

    private FrameLayout _content;
    private StitchStorage _storage;

    /**
     * @param id     the store model's key
     * @param locale a language tag (e.g. "fr" or "fr-FR"); null for the model's default language
     */
    public static Fragment newInstance(String id, @Nullable String locale) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_STORE_MODEL_ID, id);
        // A null locale is stored as null and sent as null, which asks for the model's default
        // language.
        arguments.putString(ARG_LOCALE, locale);
        Fragment fragment = new StitchKioskFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An empty frame for now; show() replaces its children each time it runs.
        _content = new FrameLayout(inflater.getContext());
        _content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return _content;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        _storage = new StitchStorage(new StitchKitDaoFactory(requireContext()));
        final String id = requireArguments().getString(ARG_STORE_MODEL_ID);

        // Offline, the stored copy is shown with no error and the backend is not asked.
        if (!Internet.checkInternetConnection(requireContext())) {
            show(_storage.getWidgets(id), ConnectionError.NO_ERROR);
            return;
        }
        String locale = requireArguments().getString(ARG_LOCALE);
        // Locale.forLanguageTag reads only hyphens, so "fr_FR" is turned into "fr-FR" first.
        ConnectionHelperKiosk.getInstance(requireContext()).getStitchWithKeyAndLocale(id,
                locale == null ? null : Locale.forLanguageTag(locale.replace('_', '-')), new StitchInfoListener() {
                    @Override
                    public void onStitchInfoRetrieved(@Nullable StitchInfo stitchInfo, @Nullable Object request, @NonNull ConnectionError error) {
                        // The answer can arrive after the view is destroyed; show() would then
                        // call requireContext on a detached fragment and throw.
                        if (getView() == null) {
                            return;
                        }
                        List<StitchWidget> widgets = new ArrayList<>();
                        // Any failure or missing model leaves the list empty, so show() passes the
                        // error on to the no-content view.
                        if (stitchInfo != null && ConnectionError.isSuccess(error)) {
                            Stitch stitch = new Stitch(id, stitchInfo);
                            StitchWidgetFactory factory = new StitchWidgetFactory();
                            for (WidgetInfo widgetInfo : stitchInfo.getWidgetInfos()) {
                                // Widgets the factory cannot build come back null and are dropped.
                                StitchWidget widget = factory.createStitchWidgetFromInfo(stitch, widgetInfo);
                                if (widget != null) {
                                    widgets.add(widget);
                                }
                            }
                            // Only a successful load replaces the stored copy; a failure leaves
                            // the copy the offline path reads untouched.
                            _storage.save(stitch, widgets);
                        }
                        show(widgets, error);
                    }

                    // This screen asks for one model, so list answers are ignored.
                    @Override
                    public void onStitchInfoListRetrieved(@Nullable List<StitchInfo> stitchInfos, @Nullable Object request, @NonNull ConnectionError error) {
                    }
                });
    }

    /**
     * Shows the widgets, or the no-content view for the error when none is to be shown.
     */
    private void show(@NonNull List<StitchWidget> widgets, @NonNull ConnectionError error) {
        Context context = requireContext();
        Context application = context.getApplicationContext();
        // A new adapter per call, from the application's factory when it provides one.
        StitchWidgetAdapter adapter = new StitchWidgetAdapter(application instanceof WidgetViewFactoryProvider
                ? ((WidgetViewFactoryProvider) application).getWidgetViewFactory() : new StitchWidgetFactoryImpl(), widgets);
        // Cleared first so repeated calls do not stack views.
        _content.removeAllViews();
        // The adapter's count decides, not the widget count: hidden and sticky widgets are not
        // items, so a model of only those shows the no-content view.
        if (adapter.getItemCount() == 0) {
            BaseListNoContentItemView noContent = (BaseListNoContentItemView) LayoutInflater.from(context)
                    .inflate(R.layout.stitch_no_content_view, _content, false);
            noContent.updateModel(new NoContentDto(error));
            _content.addView(noContent);
        } else {
            RecyclerViewVertical list = new RecyclerViewVertical(context);
            list.setAdapter(adapter);
            // Wrapped so sticky headers get their own layer above the list.
            _content.addView(new StickyHeaderLayout(context, list, adapter));
        }
    }
}
