// Plain stand-in for the com.kakao sign-in and share SDK, which is not served here.
package com.kakao.message.template;

import java.util.ArrayList;
import java.util.List;

public class FeedTemplate {

    private final ContentObject content;
    private final List<ButtonObject> buttons;

    /**
     * Keeps content and buttons without any getter, unlike the SDK's FeedTemplate, which exposes
     * them.
     */
    private FeedTemplate(Builder builder) {
        content = builder.content;
        buttons = new ArrayList<ButtonObject>(builder.buttons);
    }

    public static Builder newBuilder(ContentObject content) {
        return new Builder(content);
    }

    public static class Builder {

        private final ContentObject content;
        private final List<ButtonObject> buttons = new ArrayList<ButtonObject>();

        private Builder(ContentObject content) {
            this.content = content;
        }

        public Builder addButton(ButtonObject button) {
            buttons.add(button);
            return this;
        }

        public FeedTemplate build() {
            return new FeedTemplate(this);
        }
    }
}
