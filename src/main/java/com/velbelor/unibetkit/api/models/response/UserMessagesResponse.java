package com.velbelor.unibetkit.api.models.response;

import java.util.List;

/**
 * The customer's messages and how many of them are unread.
 */
public class UserMessagesResponse {
    public List<Message> messages;
    public int unread;

    public static class Message {
        public long id;
        public String subject;
        public boolean read;
    }
}
