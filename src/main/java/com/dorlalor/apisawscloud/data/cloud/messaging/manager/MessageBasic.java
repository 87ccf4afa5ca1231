package com.dorlalor.apisawscloud.data.cloud.messaging.manager;

/**
 * Base of every pushed message. Messenger sends each field, these and the subclass's, as one
 * entry of the data map, and Gson reads them back, so the fields stay plain.
 */
public class MessageBasic {

    private String title;
    /**
     * Kind of message. Left null by chat messages, and then not sent.
     */
    private String type;

    public MessageBasic(String title, String type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
