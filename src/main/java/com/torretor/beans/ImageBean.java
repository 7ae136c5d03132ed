/*
 * Serializable image record with id, thumbnail and full paths, and a selection flag.
 */
package com.torretor.beans;

import java.io.Serializable;

public class ImageBean implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
