// Stand-in for fresco-helper's Phoenix (not served): the fluent way the app puts an image URL or resource into a SimpleDraweeView.
package com.facebook.fresco.helper;

import com.facebook.drawee.view.SimpleDraweeView;

public class Phoenix {

    public static Builder with(SimpleDraweeView view) {
        return new Builder(view);
    }

    public static class Builder {

        private final SimpleDraweeView mView;

        Builder(SimpleDraweeView view) {
            mView = view;
        }

        public void load(String url) {
            mView.setImageURI(url);
        }

        public void load(int resourceId) {
            mView.setActualImageResource(resourceId);
        }
    }
}
