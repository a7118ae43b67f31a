// Stand-in for Qiyu's ConsultSource (com.qiyukf.unicorn.api): where a chat was opened from (the
// chat is not rebuilt, so nothing reads it).
package com.qiyukf.unicorn.api;

public class ConsultSource {

    public ConsultSource(String uri, String title, String custom) {
    }
}
