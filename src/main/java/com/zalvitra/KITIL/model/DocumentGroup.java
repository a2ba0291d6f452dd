/*
 * Groups documents under an id, title, name and image, and supports ordering and cloning.
 */
package com.zalvitra.KITIL.model;

import java.util.List;

public class DocumentGroup  implements Comparable<DocumentGroup>,Cloneable {
    public long id;
    public String title;
    public String name;
    public String image;
    public byte[] image1;
    public List<Document> documentList;

    @Override
    public int compareTo(DocumentGroup documentGroup) {
        // Orders by id, descending: with this.id 5 and another id 3, the check 3 < 5 gives -1, so
        // 5 sorts first.
        return documentGroup.id<this.id?-1:1;
    }


    @Override
    public Object clone() {
        try {
            // Shallow copy: the clone shares the image1 array and documentList with its source.
            return super.clone();
        } catch(CloneNotSupportedException e){ // should never happen
            return null;
        }
    }

}
