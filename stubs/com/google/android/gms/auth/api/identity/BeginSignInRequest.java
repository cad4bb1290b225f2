/*
 * Only the server client id reaches the built request; the other choices set on these builders are
 * dropped.
 */
package com.google.android.gms.auth.api.identity;

/**
 * Stand-in for Google Identity's BeginSignInRequest: what the One Tap sign-in asks for.
 */
public class BeginSignInRequest {
    private final GoogleIdTokenRequestOptions options;

    private BeginSignInRequest(GoogleIdTokenRequestOptions options) {
        this.options = options;
    }

    public GoogleIdTokenRequestOptions getGoogleIdTokenRequestOptions() {
        return options;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private GoogleIdTokenRequestOptions options;

        public Builder setGoogleIdTokenRequestOptions(GoogleIdTokenRequestOptions options) {
            this.options = options;
            return this;
        }

        public BeginSignInRequest build() {
            return new BeginSignInRequest(options);
        }
    }

    public static final class GoogleIdTokenRequestOptions {
        private final String serverClientId;

        private GoogleIdTokenRequestOptions(String serverClientId) {
            this.serverClientId = serverClientId;
        }

        public String getServerClientId() {
            return serverClientId;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private String serverClientId;

            /**
             * This stub ignores the flag, unlike Google Identity, whose options keep it.
             */
            public Builder setSupported(boolean supported) {
                return this;
            }

            public Builder setServerClientId(String serverClientId) {
                this.serverClientId = serverClientId;
                return this;
            }

            /**
             * This stub ignores the filter, unlike Google Identity, whose options keep it.
             */
            public Builder setFilterByAuthorizedAccounts(boolean filter) {
                return this;
            }

            public GoogleIdTokenRequestOptions build() {
                return new GoogleIdTokenRequestOptions(serverClientId);
            }
        }
    }
}
