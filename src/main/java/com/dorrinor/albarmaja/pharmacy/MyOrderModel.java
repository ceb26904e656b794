package com.dorrinor.albarmaja.pharmacy;

/**
 * An order, or a notification about one: its id, the pharmacy's name and image, its time and the
 * notification's text.
 */
public class MyOrderModel {
    private String id, name, image, time, body;

    public MyOrderModel(String id, String name, String image, String time) {
        this(id, name, image, time, "");
    }

    public MyOrderModel(String id, String name, String image, String time, String body) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.time = time;
        this.body = body;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getTime() {
        return time;
    }

    public String getBody() {
        return body;
    }
}
