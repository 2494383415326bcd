/*
 * Mutable holder for an identity provider's descriptive, certificate and sign-on settings, plus an
 * authentication URL and a flag for in-app authentication. Every field starts null or false and
 * changes only through its setter, with no checks, so any getter may return null.
 */
package com.ralvavan.dp.connection.model;

public class IdentityProviderData {

    private String _name;
    private String _certificateDataType;
    private String _certificateData;
    private String _entityId;
    private String _type;
    private String _singleSignOnService;
    private String _description;
    private String _metadataUrl;

    private String _authenticationUrl;
    /**
     * Stays false until setAuthenticationInApp is called.
     */
    private boolean _authenticationInApp;

    public String getCertificateData() {
        return _certificateData;
    }

    public void setCertificateData(String certificateData) {
        this._certificateData = certificateData;
    }

    public String getCertificateDataType() {
        return _certificateDataType;
    }

    public void setCertificateDataType(String certificateDataType) {
        this._certificateDataType = certificateDataType;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        this._description = description;
    }

    public String getEntityId() {
        return _entityId;
    }

    public void setEntityId(String entityId) {
        this._entityId = entityId;
    }

    public String getMetadataUrl() {
        return _metadataUrl;
    }

    public void setMetadataUrl(String metadataUrl) {
        this._metadataUrl = metadataUrl;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getSingleSignOnService() {
        return _singleSignOnService;
    }

    public void setSingleSignOnService(String singleSignOnService) {
        this._singleSignOnService = singleSignOnService;
    }

    public String getType() {
        return _type;
    }

    public void setType(String type) {
        this._type = type;
    }

    public String getAuthenticationUrl() {
        return _authenticationUrl;
    }

    public void setAuthenticationUrl(String authenticationUrl) {
        this._authenticationUrl = authenticationUrl;
    }

    public boolean isAuthenticationInApp() {
        return _authenticationInApp;
    }

    public void setAuthenticationInApp(boolean authenticationInApp) {
        this._authenticationInApp = authenticationInApp;
    }

    @Override
    public String toString() {
        // Prints every field, including the full certificate data, with each value (even the
        // boolean) wrapped in single quotes; a null field appears as 'null'.
        return "IdentityProviderData{" +
            "_name='" + _name + '\'' +
            ", _certificateDataType='" + _certificateDataType + '\'' +
            ", _certificateData='" + _certificateData + '\'' +
            ", _entityId='" + _entityId + '\'' +
            ", _type='" + _type + '\'' +
            ", _singleSignOnService='" + _singleSignOnService + '\'' +
            ", _description='" + _description + '\'' +
            ", _metadataUrl='" + _metadataUrl + '\'' +
            ", _authenticationUrl='" + _authenticationUrl + '\'' +
            ", _authenticationInApp='" + _authenticationInApp + '\'' +
            '}';
    }
}
