/*
 * A parcelable record of one album: a numeric id, a vip flag and five strings for cover image,
 * name, play count, author and author image. OnLineDataManager parses a list of these from JSON
 * with Gson. Gson maps JSON keys to these field names by default, so the field names also serve as
 * the JSON keys. For passing between Android components, writeToParcel flattens the fields in a
 * fixed order, and CREATOR rebuilds an instance by calling the protected constructor, which reads
 * them back in that same order.
 */
package com.taotao.voicechange.core.changevoice.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumGroup implements Parcelable {
  /**
   * No field carries a Gson name annotation, so renaming any field stops it from being filled from
   * the album JSON.
   */
  private int album_id;
  private int vip;
  private String img_url;
  private String name;
  private String play_count;
  private String author;
  private String author_img_url;

  /**
   * The reads must match writeToParcel's write order field for field, ints first and then strings.
   * Moving or adding a field on only one side shifts every later value into the wrong field.
   */
  protected AlbumGroup(Parcel in) {
    this.album_id = in.readInt();
    this.vip = in.readInt();
    this.img_url = in.readString();
    this.name = in.readString();
    this.play_count = in.readString();
    this.author = in.readString();
    this.author_img_url = in.readString();
  }

  public int getAlbum_id() {
    return album_id;
  }

  public void setAlbum_id(int album_id) {
    this.album_id = album_id;
  }

  public int getVip() {
    return vip;
  }

  public void setVip(int vip) {
    this.vip = vip;
  }

  public String getImg_url() {
    return img_url;
  }

  public void setImg_url(String img_url) {
    this.img_url = img_url;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPlay_count() {
    return play_count;
  }

  public void setPlay_count(String play_count) {
    this.play_count = play_count;
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public String getAuthor_img_url() {
    return author_img_url;
  }

  public void setAuthor_img_url(String author_img_url) {
    this.author_img_url = author_img_url;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.album_id);
    dest.writeInt(this.vip);
    dest.writeString(this.img_url);
    dest.writeString(this.name);
    dest.writeString(this.play_count);
    dest.writeString(this.author);
    dest.writeString(this.author_img_url);
  }

  /**
   * Android calls createFromParcel to rebuild an instance from a parcel, and calls newArray when
   * it needs a typed array of them.
   */
  public static final Parcelable.Creator<AlbumGroup> CREATOR =
      new Parcelable.Creator<AlbumGroup>() {
        @Override public AlbumGroup createFromParcel(Parcel source) {
          return new AlbumGroup(source);
        }

        @Override public AlbumGroup[] newArray(int size) {
          return new AlbumGroup[size];
        }
      };

  @Override public String toString() {
    return "AlbumGroup{"
        + "album_id="
        + album_id
        + ", vip="
        + vip
        + ", img_url='"
        + img_url
        + '\''
        + ", name='"
        + name
        + '\''
        + ", play_count='"
        + play_count
        + '\''
        + ", author='"
        + author
        + '\''
        + ", author_img_url='"
        + author_img_url
        + '\''
        + '}';
  }
}
