/*
 * Adapts a list of model objects for a wheel picker: getItem turns the entry at a position into
 * the label shown for it, and indexOf turns such a label back into a position. Both methods build
 * a label per model type with the same formulas, so a label from getItem is found again by
 * indexOf, and changing one formula without the other breaks that round trip. getItemsCount
 * reports zero for a null list.
 */
package com.bigkoo.pickerview.adapter;

import com.bigkoo.pickerview.model.CKModel;
import com.bigkoo.pickerview.model.DYModel;
import com.bigkoo.pickerview.model.FWModel;
import com.bigkoo.pickerview.model.OffLineModel;
import com.bigkoo.pickerview.model.ParkAreaModel;
import com.bigkoo.pickerview.model.PayModel;
import com.bigkoo.pickerview.model.PaymentModel;
import com.bigkoo.pickerview.model.YHModel;

import java.util.List;

public class ArrayWheelAdapter<T> implements WheelAdapter {

	// items
	private List<T> items;
	// length
	private int length;

	public static final int DEFAULT_LENGTH = 4;

	public ArrayWheelAdapter(List<T> items, int length) {
		this.items = items;
		this.length = length;

	}

	public ArrayWheelAdapter(List<T> items) {
		this(items, DEFAULT_LENGTH);
	}

	@Override
	public Object getItem(int index) {

		// Positions outside 0 to size minus one give an empty string instead of throwing.
		if (index >= 0 && index < items.size()) {

			if (items.get(index) instanceof DYModel) {
				// String concatenation writes null fields as the text null; floor name A with
				// layer 3 gives A_3.
				return ((DYModel) items.get(index)).getFloor_name() + "_" + ((DYModel) items.get(index)).getFloor_layer();
			} else if (items.get(index) instanceof FWModel) {
				return ((FWModel) items.get(index)).getLayer() + "-" + ((FWModel) items.get(index)).getRoom();
			} else if (items.get(index) instanceof CKModel) {
				return ((CKModel) items.get(index)).getGarage_num();
			} else if (items.get(index) instanceof ParkAreaModel) {
				return ((ParkAreaModel) items.get(index)).getPosition_num();
			}else if (items.get(index) instanceof PayModel) {
				return ((PayModel) items.get(index)).getName();
			}else if (items.get(index) instanceof PaymentModel) {
				return ((PaymentModel) items.get(index)).getPayment_name();
			}else if (items.get(index) instanceof YHModel) {
				return ((YHModel) items.get(index)).getProperty_month_num();
			}else if (items.get(index) instanceof OffLineModel) {
				return ((OffLineModel) items.get(index)).getName();
			}
			return items.get(index);
		}
		return "";
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int indexOf(Object o) {
		int len ;
		// Returning early keeps items.get(0) below from failing on an empty or null list.
		if (getItemsCount() == 0) {
			return -1;
		}


		// The branch is chosen from the first item only and every item is cast to that type, so
		// the list must hold a single model type; o is cast to String, so it must be a String or
		// null. With duplicate labels the lowest index wins.
		if (items.get(0) instanceof DYModel) {
			len = items.size();

			for (int i = 0; i < len; i++) {
				// Same formula as getItem; concatenation never yields null, so unlike the branches
				// below no null check is needed.
				String desc = ((DYModel) items.get(i)).getFloor_name() + "_" + ((DYModel) items.get(i)).getFloor_layer();
				if (desc.equals((String) o)) {
					return i;
				}
			}
		} else if (items.get(0) instanceof FWModel) {
			len = items.size();

			for (int i = 0; i < len; i++) {
				String desc = ((FWModel) items.get(i)).getLayer() + "-" + ((FWModel) items.get(i)).getRoom();
				if (desc.equals((String) o)) {
					return i;
				}
			}
		} else if (items.get(0) instanceof CKModel) {
			len = items.size();

			for (int i = 0; i < len; i++) {
				String desc = ((CKModel) items.get(i)).getGarage_num();
				// Entries with a null label are skipped, never matched.
				if (desc != null && desc.equals((String) o)) {
					return i;
				}
			}
		} else if (items.get(0) instanceof ParkAreaModel) {
			len = items.size();

			for (int i = 0; i < len; i++) {
				String desc = ((ParkAreaModel) items.get(i)).getPosition_num();
				if (desc != null && desc.equals((String) o)) {
					return i;
				}
			}
		} else if (items.get(0) instanceof PayModel) {
			len = items.size();
			for (int i = 0; i < len; i++) {
				String desc = ((PayModel) items.get(i)).getName();
				if (desc != null && desc.equals((String) o)) {
					return i;
				}
			}
		}else if (items.get(0) instanceof PaymentModel) {
			len = items.size();
			for (int i = 0; i < len; i++) {
				String desc = ((PaymentModel) items.get(i)).getPayment_name();
				if (desc != null && desc.equals((String) o)) {
					return i;
				}
			}
		}else if (items.get(0) instanceof YHModel) {
			len = items.size();
			for (int i = 0; i < len; i++) {
				String desc = ((YHModel) items.get(i)).getProperty_month_num();
				if (desc != null && desc.equals((String) o)) {
					return i;
				}
			}
		}else if (items.get(0) instanceof OffLineModel) {
			len = items.size();
			for (int i = 0; i < len; i++) {
				String desc = ((OffLineModel) items.get(i)).getName();
				if (desc != null && desc.equals((String) o)) {
					return i;
				}
			}
		}else {
			return items.indexOf(o);
		}
		// Reached when no label matched; a String never equals a model object, so a String
		// argument yields -1 here.
		return items.indexOf(o);
	}
}
