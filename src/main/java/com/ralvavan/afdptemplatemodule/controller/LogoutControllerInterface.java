/*
 * Contract for checking whether SAML or OAuth login is enabled.
 */
package com.ralvavan.afdptemplatemodule.controller;

public interface LogoutControllerInterface {

    boolean isSamlLoginEnable();

    boolean isOAuthLoginEnable();
}
