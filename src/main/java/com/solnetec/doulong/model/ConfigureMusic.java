/*
 * Holds one music entry (id, name, singer image, time and url) as read-only strings. With no
 * setters or constructor, the fields get values only through reflection. Being Serializable, it
 * can be passed or stored with Java object streams.
 */
package com.solnetec.doulong.model;

import java.io.Serializable;

/** A piece of background music. */
public class ConfigureMusic implements Serializable {

    private String music_id;
    private String name;
    private String singer_image;
    private String time;
    private String url;

    public String getMusic_id() {
        return music_id;
    }

    public String getName() {
        return name;
    }

    public String getSinger_image() {
        return singer_image;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }
}
