/*
 * Listener told when a page of remote user data of one type is retrieved, with its offset, limit
 * and total; the collection may be null and a ConnectionError is always supplied.
 */
package com.ralvavan.dp.connection.listener.account;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.model.RemoteUserDataInfo;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.Collection;

public interface RemoteUserDataInfoRetrievedListener {

    void onUserDataRetrieved(@NonNull RemoteUserDataInfo.Types type, int offset, int limit, int total, @NonNull ConnectionError connectionError, @Nullable Collection<RemoteUserDataInfo> remoteUserDataInfos);
}
