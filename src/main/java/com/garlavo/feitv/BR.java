package com.garlavo.feitv;

/**
 * Ids of the variables the app's layouts bind, in the order of the mapper's name table.
 */
public class BR {
    public static final int _all = 0;
    public static final int alert = 1;
    public static final int callback = 2;
    public static final int data = 3;
    public static final int dl = 4;
    public static final int handler = 5;
    public static final int handlers = 6;
    public static final int header = 7;
    public static final int isLogin = 8;
    public static final int listener = 9;
    public static final int menu = 10;
    public static final int nlsCategory = 11;
    public static final int program = 12;
    public static final int showingMenu = 13;
    public static final int tab = 14;
    public static final int uiItem = 15;
}
