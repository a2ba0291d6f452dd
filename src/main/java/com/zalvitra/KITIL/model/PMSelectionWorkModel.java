/*
 * Holds a selectable item: a display name, an image identifier kept as an int, and an integer id,
 * each with its own getter and setter.
 */
package com.zalvitra.KITIL.model;

public class PMSelectionWorkModel {

    public PMSelectionWorkModel(){

    }
    /**
     * The arguments are taken in the order name, image id, id. Swapping the two ints compiles but
     * stores them in the wrong fields.
     */
    public PMSelectionWorkModel(String name, int idImg,int id){

        this.name=name;
        this.idImg=idImg;
        this.Id=id;

    }
    private String name;
    private int idImg;
    private int Id;

    public String getName(){
        return  name;
    }
    public int getId(){
        return Id;
    }
    public  void setName(String  name){
        this.name=name;
    }
    public  void setId(int Id){
        this.Id=Id;
    }
    public  int getIdImg(){
        return idImg;
    }
    public  void setIdImg(int idImg){
        this.idImg=idImg;
    }
}
