package com.ralvavan.storekit.fragment;

import androidx.fragment.app.Fragment;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.kiosk.R;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.storekit.util.issueAction.IssueActionHandler;
import com.ralvavan.storekit.util.issueAction.IssueActionHandlerImpl;

import java.text.DateFormat;

/**
 * An issue's detail: its name and publication date, and a button that reads it (through the issue
 * action handler: downloaded first if need be), or opens its title's offers when the user may not
 * read it yet.
 */
public class StoreKitIssueFragment extends StoreKitDetailFragment {

    public static Fragment newInstance(String id) {
        return withId(new StoreKitIssueFragment(), id);
    }

    @Override
    protected void load(String id) {
        // On error the issue is null, and show() then displays not found.
        StoreKit.getInstance().getKioskKitManagerFactory().getIssueManager().retrieveIssueKioskByID(id, Callback.REQUEST_DEFAULT,
                (issue, flags, error) -> show(issue));
    }

    @Override
    protected void showItem(Object item) {
        final IssueKiosk issue = (IssueKiosk) item;
        addTitle(issue.getName());
        // With no publication date, the date line is left out rather than shown empty.
        if (issue.getPublicationDate() != null) {
            addText(DateFormat.getDateInstance().format(issue.getPublicationDate()));
        }
        // Only the label depends on isAcquired. ACQUIRE and READ are both requested either way.
        addButton(issue.isAcquired() ? R.string.storekit_read : R.string.storekit_get_issue, view ->
                new IssueActionHandlerImpl<>(new IssueActionHandlerImpl.ToastListener(requireContext())).start(requireActivity(), issue.getId(), null,
                        IssueActionHandler.ACTION_ACQUIRE | IssueActionHandler.ACTION_READ, null));
    }
}
