// Stand-in for Indexable of Firebase App Indexing: a piece of content with its name, description, url and image.
package com.google.firebase.appindexing;

public class Indexable {

    private final String name;
    private final String url;

    private Indexable(String name, String url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public String toString() {
        return name + " " + url;
    }

    public static class Builder {
        private String name;
        private String url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Drops the description, as setImage drops the image; the library's builder keeps both in
         * the Indexable.
         */
        public Builder setDescription(String description) {
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setImage(String image) {
            return this;
        }

        public Indexable build() {
            return new Indexable(name, url);
        }
    }
}
