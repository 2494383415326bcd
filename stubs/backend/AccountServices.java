/*
 * Stands in for the content backend's accounts and sessions (part of the "core" server stand-in,
 * see Backend): sessions by device or user, accounts, links, password resets, metadata and rights,
 * all in memory; the app's external identity provider (SAML or OAuth), when one is set.
 */
package backend;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Accounts by e-mail and connection type. A password account needs its password to link; an
 * OAuth one (facebook, external:&lt;entity id&gt;) is vouched for by its provider, so linking it
 * creates it when missing; a SAML link sends the provider's token, which names the user. External
 * accounts are kept under "external:" (the provider's entity id is checked on link).
 * External links need the identity provider (none by default: {@link #setIdentityProvider}), whose
 * fields the setup answers carry ("identityProvider"), with whether the user is a tester.
 */
public class AccountServices {

    /** An account of the backend. */
    public static class Account {
        public final String mail;
        public final String type;
        public volatile String password;
        public final String metadata;
        public volatile int rightsUpdates;
        public volatile int passwordResets;
        public volatile boolean tester;

        Account(String mail, String type, String password, String metadata) {
            this.mail = mail;
            this.type = type;
            this.password = password;
            this.metadata = metadata;
        }
    }

    private static final Gson GSON = new Gson();

    private final Backend _backend;
    private final Map<String, Account> _accounts = new ConcurrentHashMap<>();
    private volatile Map<String, Object> _identityProvider;

    AccountServices(Backend backend) {
        _backend = backend;
        backend.register("getSetupData", false, this::setup)
                .register("account/create", true, this::create)
                .register("account/lookup", true, call -> {
                    find(call);
                    return new HashMap<>();
                })
                .register("account/link", true, this::link)
                .register("account/unlink", true, this::unlink)
                .register("account/getMetadata", true, this::metadata)
                .register("rights/update", true, this::updateRights)
                .register("account/resetPassword", true, this::resetPassword)
                .register("sso/requireSamlAuthentication", true, this::samlAuthentication);
    }

    /**
     * Sets the app's identity provider: "entityId", "type" ("saml", "oauth" or "openid"),
     * "singleSignOnService" (where a SAML login starts), "authenticationUrl" (an OAuth one),
     * "authenticationInApp", "name", "description", "metadataUrl", "certificateData(Type)"; null
     * for none.
     */
    public void setIdentityProvider(Map<String, Object> identityProvider) {
        _identityProvider = identityProvider;
    }

    /** @return the account, or null. */
    public Account get(String mail, String type) {
        return _accounts.get(type + " " + mail);
    }

    /** Adds an account (the catalogue's users). */
    void add(Account account) {
        _accounts.put(account.type + " " + account.mail, account);
    }

    private static boolean isOAuth(String type) {
        return type.equals("facebook") || type.startsWith("external:");
    }

    private Account find(Backend.Call call) throws Backend.Failure {
        Account account = get(call.text("email"), call.text("connectionType"));
        if (account == null) {
            throw new Backend.Failure(404, "Unknown account");
        }
        return account;
    }

    private static Map<String, Object> reply(String key, Object value) {
        Map<String, Object> reply = new HashMap<>();
        if (value != null) {
            reply.put(key, value);
        }
        return reply;
    }

    /**
     * With a token: checks the session. With an e-mail: logs that user in on a new session. Else
     * opens a session for the device. Answers the token and the server's time.
     */
    private Map<String, Object> setup(Backend.Call call) throws Backend.Failure {
        String token = call.text("token");
        Backend.Session session;
        if (!token.isEmpty()) {
            session = _backend.findSession(token);
            if (session == null) {
                throw new Backend.Failure(403, "Session ended");
            }
        } else if (!call.text("email").isEmpty()) {
            Account account = get(call.text("email"), call.text("connectionType"));
            if (account == null || !(isOAuth(account.type) || account.password.equals(call.text("password")))) {
                throw new Backend.Failure(401, "Bad login");
            }
            session = _backend.openSession(call.text("deviceId"), account);
        } else {
            session = _backend.openSession(call.text("deviceId"), null);
        }
        Map<String, Object> reply = reply("token", session.token);
        reply.put("timestamp", System.currentTimeMillis());
        reply.put("identityProvider", _identityProvider);
        reply.put("tester", session.account != null && session.account.tester);
        return reply;
    }

    private Map<String, Object> create(Backend.Call call) throws Backend.Failure {
        String mail = call.text("email");
        String type = call.text("connectionType");
        if (mail.isEmpty() || (call.text("password").isEmpty() && !isOAuth(type))) {
            throw new Backend.Failure(400, "Mail and password needed");
        }
        if (get(mail, type) != null) {
            throw new Backend.Failure(409, "Account exists");
        }
        Object metadata = call.data.get("metadatas");
        _accounts.put(type + " " + mail, new Account(mail, type, call.text("password"), metadata == null ? null : GSON.toJson(metadata)));
        return new HashMap<>();
    }

    private Map<String, Object> link(Backend.Call call) throws Backend.Failure {
        String sentType = call.text("connectionType");
        String samlToken = call.text("externalData");
        if (sentType.startsWith("external:")) {
            provider(sentType.equals("external:") ? null : sentType.substring("external:".length()));
        }
        // Kept under "external:" without the entity id: the type the app's saved account sends at set-up.
        String type = sentType.startsWith("external:") ? "external:" : sentType;
        Account account;
        if (!samlToken.isEmpty()) {
            String mail = "saml-" + samlToken;
            account = _accounts.computeIfAbsent(type + " " + mail, key -> new Account(mail, type, "", null));
        } else if (isOAuth(type) && !call.text("email").isEmpty()) {
            String mail = call.text("email");
            account = _accounts.computeIfAbsent(type + " " + mail, key -> new Account(mail, type, "", null));
        } else {
            account = find(call);
            if (!account.password.equals(call.text("password"))) {
                throw new Backend.Failure(401, "Bad login");
            }
        }
        call.session.account = account;
        Map<String, Object> reply = reply("metadata", account.metadata);
        reply.put("identifier", account.mail);
        return reply;
    }

    /** @return the identity provider, which must have the entity id (if not null). */
    private Map<String, Object> provider(String entityId) throws Backend.Failure {
        Map<String, Object> provider = _identityProvider;
        if (provider == null || (entityId != null && !entityId.equals(provider.get("entityId")))) {
            throw new Backend.Failure(401, "Unknown identity provider");
        }
        return provider;
    }

    /**
     * Answers where a login with the provider starts ("data"): its single sign-on service with a
     * new SAML request, or for OAuth its authentication URL.
     */
    private Map<String, Object> samlAuthentication(Backend.Call call) throws Backend.Failure {
        Map<String, Object> provider = provider(call.text("entityId"));
        if (!"saml".equals(provider.get("type"))) {
            return reply("data", provider.get("authenticationUrl"));
        }
        return reply("data", provider.get("singleSignOnService") + "?SAMLRequest=" + UUID.randomUUID());
    }

    /** Ends the user's session and answers a new one for the device alone. */
    private Map<String, Object> unlink(Backend.Call call) throws Backend.Failure {
        if (call.session.account == null) {
            throw new Backend.Failure(404, "No linked account");
        }
        _backend.closeSession(call.session);
        return reply("token", _backend.openSession(call.session.deviceId, null).token);
    }

    private Map<String, Object> metadata(Backend.Call call) throws Backend.Failure {
        if (call.session.account == null) {
            throw new Backend.Failure(404, "No linked account");
        }
        return reply("data", call.session.account.metadata);
    }

    private Map<String, Object> updateRights(Backend.Call call) {
        if (call.session.account != null) {
            call.session.account.rightsUpdates++;
        }
        return new HashMap<>();
    }

    /**
     * Records the request (a server would mail a link); the password stays until the link is used.
     */
    private Map<String, Object> resetPassword(Backend.Call call) throws Backend.Failure {
        Account account = get(call.text("email"), "avepublishing");
        if (account == null) {
            throw new Backend.Failure(404, "Unknown account");
        }
        account.passwordResets++;
        return new HashMap<>();
    }
}
