// Stand-in for Firebase App Indexing's indexable builders (firebase-appindexing, not served by the registry).
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

public final class Indexables {
    private Indexables() {
    }

    public static Builder noteDigitalDocumentBuilder() {
        return new Builder("NoteDigitalDocument");
    }

    public static final class Builder {
        private final String type;
        private String name;
        private String text;
        private String url;

        Builder(String type) {
            this.type = type;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Indexable build() {
            return new Indexable(type, name, text, url);
        }
    }
}
