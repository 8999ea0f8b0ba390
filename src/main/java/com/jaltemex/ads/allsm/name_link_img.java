package com.jaltemex.ads.allsm;

/**
 * One site of the catalogue: its shown name, its link and the id of its drawable.
 */
public class name_link_img {
    private String name;
    private String link;
    private int img;

    public name_link_img(String name, String link, int img) {
        this.name = name;
        this.link = link;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public int getImg() {
        return img;
    }
}
