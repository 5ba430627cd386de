// Plain stand-in for the com.kakao sign-in and share SDK, which is not served here.
package com.kakao.message.template;

public class ButtonObject {

    private final String title;
    private final LinkObject link;

    public ButtonObject(String title, LinkObject link) {
        this.title = title;
        this.link = link;
    }
}
