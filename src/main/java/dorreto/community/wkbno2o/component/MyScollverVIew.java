/*
 * A ScrollView that also holds an int, heightMap, which callers set and read back. The class
 * itself never reads heightMap, and all scrolling is plain ScrollView behaviour.
 */
package dorreto.community.wkbno2o.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScollverVIew extends ScrollView {

	private int heightMap;
	public MyScollverVIew(Context context) {
		super(context);
	}
	public MyScollverVIew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyScollverVIew(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public int getHeightMap() {
		return heightMap;
	}

	public void setHeightMap(int heightMap) {
		this.heightMap = heightMap;
	}
}
