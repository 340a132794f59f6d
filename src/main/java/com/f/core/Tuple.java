/*
 * Holds a single value and exposes it as a read-only one-element List, with list reads dispatched
 * through a static array of accessors indexed by position. Subclasses such as Pair2 supply their
 * own accessor array and size to add elements.
 */
package com.f.core;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A one-element tuple that can also be read as a list.
 */
public class Tuple<First> extends AbstractList<Object> implements Serializable, Cloneable, List<Object>, RandomAccess {

	protected static abstract class Accessor {
		public abstract Object read(Tuple<?> tuple);
	}

	static final Accessor[] ACCESSORS = { new Accessor() {
		@Override
		public Object read(Tuple<?> tuple) {
			return tuple.getObj0();
		}
	}, };

	private First _obj0;

	public Tuple() {
		this(null);
	}

	public Tuple(First obj0) {
		_obj0 = obj0;
	}

	public final First getObj0() {
		return _obj0;
	}

	@Override
	public Object get(int index) {
		return ACCESSORS[index].read(this);
	}

	public Tuple<First> copy() {
		try {
			// Object.clone gives a shallow copy that shares obj0; Tuple is Cloneable, so the catch
			// only wraps the checked exception.
			return (Tuple<First>) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new UnsupportedOperationException(e);
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		// An exact class match is required, so a Tuple never equals a Pair2 with the same first
		// value, overriding AbstractList's element-wise comparison.
		if (other == null || other.getClass() != getClass())
			return false;
		return new EqualsBuilder().append(getObj0(), ((Tuple<?>) other).getObj0()).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getObj0()).toHashCode();
	}

	@Override
	public int size() {
		return 1;
	}

}
