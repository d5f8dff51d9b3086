/*
 * Result body holding a private list of Integer values named power.
 */
package dorreto.community.wkbno2o.model;

import java.util.List;

public class ShouYeResultModel {
	private List<Integer> power;

}
