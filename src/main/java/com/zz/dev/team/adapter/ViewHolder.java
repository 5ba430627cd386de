/*
 * Caches child views per parent in a SparseArray stored as the parent's tag, so findViewById runs
 * once per id; the parent's tag must hold nothing else.
 */
package com.zz.dev.team.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder { 
	public static <T extends View> T get( View view, int id ){ 
		SparseArray<View> viewHolder = ( SparseArray<View> ) view.getTag();  

		if( viewHolder == null  ){ 
			viewHolder = new SparseArray<View>();  
			view.setTag( viewHolder );  
		}  
		View childView = viewHolder.get( id );  
		if( childView == null ){ 
			childView = view.findViewById( id );        
			viewHolder.put( id, childView );
		}        
		return (T) childView;
	} 
}
