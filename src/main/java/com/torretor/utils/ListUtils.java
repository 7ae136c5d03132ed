package com.torretor.utils;

import java.util.List;

public class ListUtils {
	/**
	 * 添加未加入数据到集合
	 * @param dst	目标集合
	 * @param src	需要合并的集合
	 * @param num	小于0时添加所有未保存的数据
	 */
	public static <T> void addAll(List<T> dst,List<T> src,int num){
		if(null == dst) return;
		
		synchronized(dst){
			if(null != src){
				int size=0;
				for(T t : src){
					if(dst.contains(t)) continue;
					else{
						size+=1;
						dst.add(t);
						// num of zero or below never matches, because size is at least 1 here, so
						// every new item is added.
						if(num==size) return;
					}
				}
			}
		}
	}
	
	/**
	 * 新的数据有旧数据添加进来，更新列表信息
	 * @param dst	目标集合
	 * @param src	需要合并的集合
	 */
	public static <T> void updateList(List<T> dst,List<T> src,int num){
		if(null == dst) return;
		
		synchronized(dst){
			if(null != src){
				int size=0;
				for(T t : dst){
					if(src.contains(t)){
						size+=1;
					}else{
						dst.clear();
						dst.addAll(src);
						// The method returns at once because dst has just been modified, and
						// continuing to iterate over it would fail.
						return;
					}
				}
				// Every old item is in src; a longer src still brings new items.
				if(size<src.size()){
					dst.clear();
					dst.addAll(src);
				}
			}
		}
	}
}
