package com.ibm.process.search;

/**
 * One guidance page found by a search: its URL, title and the type values stored for it.
 * A value missing from the index stays null.
 */
public class ProcessGuidanceHit {

    private String url;
    private String title;
    private String elementType;
    private String fileType;
    private String umaElementType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url= url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title= title;
    }

    public String getElementType() {
        return elementType;
    }

    public void setElementType(String elementType) {
        this.elementType= elementType;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType= fileType;
    }

    public String getUMAElementType() {
        return umaElementType;
    }

    public void setUMAElementType(String umaElementType) {
        this.umaElementType= umaElementType;
    }
}
