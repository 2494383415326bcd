package com.ralvavan.dp.connection.model.certificate;

/**
 * The loaded certificate: where the backend is and the keys of this application.
 */
public class Certificate {

    /**
     * Every getter reads through to this info. The certificate holds no state of its own.
     */
    private final CertificateInfo _info;

    public Certificate(CertificateInfo info) {
        _info = info;
    }

    /**
     * @return the core URL, ending with "/", to which a service path is appended.
     */
    public String getCoreUrl() {
        return _info.getCoreUrl();
    }

    public String getServerKey() {
        return _info.getServerKey();
    }

    public String getApplicationKey() {
        return _info.getApplicationKey();
    }
}
