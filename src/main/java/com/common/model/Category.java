package com.common.model;

/**
 * The app's loaded settings: dialogs, rate banner, terms pages and the current category. The
 * screens read the first entry of DataStore.categories.
 */
public class Category {
    private String dialogTitle;
    private String dialogMessage;
    private String actionUrl;
    private String storeUrl;
    private String rateVisible;
    private String rateMessage;
    private String rateImageUrl;
    private String youtubeHtml;
    private String termsHtml;
    private String indexHtml;
    private String categoryName;
    private String menuFilter;
    private String infoText;
    private String status;
    private String extra;

    // the update dialog's title; empty for none
    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    // opened by the update dialog's OK; "*" only dismisses
    public String getActionUrl() {
        return actionUrl;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public String getRateVisible() {
        return rateVisible;
    }

    // the rate banner's text; empty hides it
    public String getRateMessage() {
        return rateMessage;
    }

    public String getRateImageUrl() {
        return rateImageUrl;
    }

    // the terms dialog's intro, term and index pages
    public String getYoutubeHtml() {
        return youtubeHtml;
    }

    public String getTermsHtml() {
        return termsHtml;
    }

    public String getIndexHtml() {
        return indexHtml;
    }

    // the current category, which the list requests name
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getName() {
        return categoryName;
    }

    public String getClipType() {
        return categoryName;
    }

    public String getId() {
        return categoryName;
    }

    // "0" hides the category switch
    public String getMenuFilter() {
        return menuFilter;
    }

    // the detail screen's notice
    public String getInfoText() {
        return infoText;
    }

    public String getStatus() {
        return status;
    }

    public String getExtra() {
        return extra;
    }
}
