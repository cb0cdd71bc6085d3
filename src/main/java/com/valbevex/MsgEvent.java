/*
 * Holds an action string and its content string together in one mutable message object.
 */
package com.valbevex;

public class MsgEvent {
    public String action;
    public String content;
    public static String RENAME_DEVICE = "rename_device";
    public MsgEvent(String action,String content){
        this.action=action;
        this.content=content;
    }
}
