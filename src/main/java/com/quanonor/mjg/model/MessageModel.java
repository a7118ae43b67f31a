/*
 * Broadcasts MessageObj events to java.util.Observable observers through one lazily created,
 * double-checked singleton. post stamps the action code, 0 by default, onto the message, and a
 * null message is still delivered.
 */
package com.quanonor.mjg.model;

import com.quanonor.mjg.db.MessageObj;

import java.util.Observable;

public class MessageModel extends Observable {

    private MessageModel() { }

    private volatile static MessageModel instance;

    public static MessageModel getInstance() {
        if (instance == null) {
            synchronized (MessageModel.class) {
                if (instance == null) {
                    instance = new MessageModel();
                }
            }
        }

        return instance;
    }

    public void post(MessageObj messageObj) {
        post(0, messageObj);
    }

    public void post(int action, MessageObj messageObj) {
        if (messageObj != null) {
            messageObj.setAction(action);
        }

        notifyMessage(messageObj);
    }

    private void notifyMessage(Object messageObj) {
        // setChanged must come first, or notifyObservers calls no observer.
        MessageModel.getInstance().setChanged();
        MessageModel.getInstance().notifyObservers(messageObj);
    }
}
