/*
 * Stand-in for Google Play services' GoogleSignInOptions: what a sign-in asks for. The stand-in
 * keeps the choices and always signs in with a server auth code.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(true);

    final boolean games;
    String serverClientId;
    String idTokenClientId;
    final List<Scope> scopes = new ArrayList<>();
    boolean profile;
    boolean email;

    private GoogleSignInOptions(boolean games) {
        this.games = games;
    }

    public static class Builder {
        private final GoogleSignInOptions options;

        /**
         * Only the games flag is taken from base here; Play services' builder copies all of base's
         * requests, such as its scopes and server client id.
         */
        public Builder(GoogleSignInOptions base) {
            options = new GoogleSignInOptions(base.games);
        }

        public Builder requestServerAuthCode(String serverClientId) {
            options.serverClientId = serverClientId;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            options.idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            options.scopes.add(scope);
            options.scopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public Builder requestProfile() {
            options.profile = true;
            return this;
        }

        public Builder requestEmail() {
            options.email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return options;
        }
    }
}
