/*
 * Named group of images with its image list and a count field.
 */
package com.torretor.beans;

import java.util.List;

public class ImageBucketBean {

	public int count = 0;
	public String bucketName;
	public List<ImageBean> imageList;

}
