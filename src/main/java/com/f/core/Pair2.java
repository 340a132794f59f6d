/*
 * Extends the one-element Tuple with a second value, so one object serves both as a two-element
 * list and as a Map.Entry whose key is the first value and whose value is the second. List reads
 * go through PAIR_ACCESSORS, which reuses the Tuple accessor for index 0, and copying relies on
 * Tuple's shallow clone.
 */
package com.f.core;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.builder.EqualsBuilder;

/**
 * A pair is a two-element list that is also a map entry.
 */
public class Pair2<First, Second> extends Tuple<First> implements Serializable, Cloneable, Map.Entry<First, Second> {

	static final Accessor[] PAIR_ACCESSORS = { Tuple.ACCESSORS[0], new Accessor() {
		@Override
		public Object read(Tuple<?> tuple) {
			return ((Pair2<?, ?>) tuple).getObj1();
		}
	}, };

	private Second _obj1;

	public Pair2() {
		this(null, null);
	}

	public Pair2(First obj0, Second obj1) {
		super(obj0);
		_obj1 = obj1;
	}

	public static <K, V> Pair2<K, V> of(K obj0, V obj1) {
		return new Pair2<K, V>(obj0, obj1);
	}

	public final Second getObj1() {
		return _obj1;
	}

	public final void setObj1(Second obj1) {
		_obj1 = obj1;
	}

	@Override
	public Object get(int index) {
		// Only index 0 or 1 is valid; any other index throws ArrayIndexOutOfBoundsException from
		// the accessor array.
		return PAIR_ACCESSORS[index].read(this);
	}

	@Override
	public First getKey() {
		return getObj0();
	}

	@Override
	public Second getValue() {
		return getObj1();
	}

	@Override
	public Second setValue(Second value) {
		Second oldValue = getObj1();
		setObj1(value);
		return oldValue;
	}

	@Override
	public Pair2<First, Second> copy() {
		return copyPair();
	}

	public Pair2<First, Second> copyPair() {
		return (Pair2<First, Second>) super.copy();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copyPair();
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null || other.getClass() != getClass()) {
			// Any other Map.Entry is compared by key and value, so equality follows the Map.Entry
			// contract, while a Pair2 of a different class still gives false.
			if ((other instanceof Map.Entry<?, ?>) && (!(other instanceof Pair2<?, ?>))) {
				return new EqualsBuilder().append(getKey(), ((Map.Entry<?, ?>) other).getKey()).append(getValue(), ((Map.Entry<?, ?>) other).getValue()).isEquals();
			}
			return false;
		}
		return new EqualsBuilder().append(getObj0(), ((Pair2<?, ?>) other).getObj0()).append(getObj1(), ((Pair2<?, ?>) other).getObj1()).isEquals();
	}

	@Override
	public int hashCode() {
		// XOR of the key and value hashes, as Map.Entry requires, with null hashing to 0;
		// Pair2.of("a","a") therefore hashes to 0.
		return ObjectUtils.hashCode(getKey()) ^ ObjectUtils.hashCode(getValue());
	}

	@Override
	public int size() {
		return 2;
	}

}
