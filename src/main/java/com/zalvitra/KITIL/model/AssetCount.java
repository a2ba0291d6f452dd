/*
 * Holds two integer counts, MPLS and Earth, which are set through the two-argument constructor or
 * the setters; the empty constructor leaves both at 0.
 */
package com.zalvitra.KITIL.model;

public class AssetCount {
  private int MPLS;
  private int Earth;

  public int getMPLS() {
    return MPLS;
  }

  public int getEarth() {
    return Earth;
  }

  public void setMPLS(int MPLS) {
    this.MPLS = MPLS;
  }

  public void setEarth(int earth) {
    Earth = earth;
  }

  public AssetCount(int MPLS , int earth){
    this.MPLS=MPLS;
    this.Earth=earth;
  }
  public AssetCount(){

  }
}
