package com.selrilio.watchfreemovies.moviebox;

import com.common.model.Category;
import com.data.model.CategoryItem;

import java.util.ArrayList;

/**
 * The loaded settings, shared by every screen: filled once at start by HomeActivity.
 */
public class DataStore {
    public static ArrayList<Category> categories = new ArrayList<>();
    public static ArrayList<CategoryItem> categoryItems = new ArrayList<>();
    public static ArrayList<Category> infoItems = new ArrayList<>();
    public static Boolean showAds = Boolean.FALSE;
}
