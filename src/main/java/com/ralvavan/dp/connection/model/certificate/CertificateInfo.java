package com.ralvavan.dp.connection.model.certificate;

/**
 * What a certificate file holds: the core URL of the backend and the two keys requests are encoded
 * with.
 */
public class CertificateInfo {

    private final String _coreUrl;
    private final String _serverKey;
    private final String _applicationKey;

    /**
     * The values are kept unchecked. The core URL must end with "/" because service paths are
     * appended to it directly.
     */
    public CertificateInfo(String coreUrl, String serverKey, String applicationKey) {
        _coreUrl = coreUrl;
        _serverKey = serverKey;
        _applicationKey = applicationKey;
    }

    public String getCoreUrl() {
        return _coreUrl;
    }

    public String getServerKey() {
        return _serverKey;
    }

    public String getApplicationKey() {
        return _applicationKey;
    }
}
