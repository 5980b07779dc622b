/*
 * A binding whose variables are declared up front by local id. A variable either wraps a Java
 * value (JVar) or carries fixed type, value text and an optional child binding (KVar). The first
 * call to getInitialLocalIds seals the binding, and any later bindFixed throws, so all binds must
 * come before the binding is observed. The LinkedHashMap keeps the order in which variables were
 * bound.
 */
package com.cyderex.debug.binding;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class FixedBinding extends AbstractBinding {

	/**
	 * Set to true by getInitialLocalIds.
	 */
	private boolean sealed = false;
	private Map varInfos = new LinkedHashMap();

	/**
	 * A null javaValue is accepted, but newLocalVariable then builds a KVar whose type, value and
	 * contents are all null.
	 */
	public void bindFixed(String localId, String label, Object javaValue) {
		if (sealed)
			throw new IllegalStateException(
					"Cannot bind after observing the binding");
		if (localId == null)
			throw new NullPointerException("localId");
		VarInfo info = new VarInfo(label, javaValue);
		// Checked before the put, so a duplicate id throws and keeps the earlier info.
		if (varInfos.containsKey(localId))
			throw new IllegalStateException(new StringBuffer("Local id '")
					.append(localId).append("' already bound").toString());
		varInfos.put(localId, info);
	}

	/**
	 * A null value is stored as "", while extendedValue is kept as given.
	 */
	public void bindFixed(String localId, String label, Object type,
			String value, String extendedValue, IBinding contents) {
		if (sealed)
			throw new IllegalStateException(
					"Cannot bind after observing the binding");
		if (localId == null)
			throw new NullPointerException("localId");
		VarInfo info = new VarInfo(label, type, value, extendedValue, contents);
		if (varInfos.containsKey(localId))
			throw new IllegalStateException(new StringBuffer("Local id '")
					.append(localId).append("' already bound").toString());
		varInfos.put(localId, info);
	}

	protected Set getInitialLocalIds() {
		// Seals on the first call and returns the live key set of the map.
		sealed = true;
		return varInfos.keySet();
	}

	/**
	 * The id must have been bound: an unknown id gives a null info and a NullPointerException. The
	 * variable kind depends only on whether javaValue is null.
	 */
	protected IVariable newLocalVariable(String localId) {
		VarInfo info = (VarInfo) varInfos.get(localId);
		return (info.javaValue != null) ? new JVar(localId, info)
				: new KVar(localId, info);
	}

	/**
	 * Filled in one of two forms: javaValue alone, or type, value, extended value and contents
	 * with javaValue null.
	 */
	private static class VarInfo {
		final Object javaValue;

		final String label;

		final Object type;

		final String value;

		final String extendedValue;

		final IBinding contents;

		VarInfo(String label, Object javaValue) {
			this.label = label;
			this.javaValue = javaValue;
			this.type = null;
			this.value = null;
			this.extendedValue = null;
			this.contents = null;
		}

		VarInfo(String label, Object type, String value, String extendedValue,
				IBinding contents) {
			this.label = label;
			this.javaValue = null;
			this.type = type;
			this.value = StringUtils.defaultString(value);
			this.extendedValue = extendedValue;
			this.contents = contents;
		}
	}

	private class KVar extends AbstractVariable {
		private final String localId;

		private final VarInfo info;

		KVar(String localId, VarInfo info) {
			super(FixedBinding.this);
			this.localId = localId;
			this.info = info;
		}

		public String getLocalId() {
			return localId;
		}

		public String getLabel() {
			// Falls back to the local id when no label was given.
			return (info.label != null) ? info.label : localId;
		}

		public Object getType() {
			return info.type;
		}

		protected String readValue() {
			return info.value;
		}

		protected String readExtendedValue() {
			return info.extendedValue;
		}

		public boolean isStructured() {
			// Structured only when a child binding was supplied.
			return info.contents != null;
		}

		protected IBinding readContents() {
			return info.contents;
		}

		/**
		 * VarInfo does not override equals, so identity rests on the VarInfo object itself.
		 */
		protected Object[] getIdentityValues() {
			return new Object[] { info };
		}
	}

	private class JVar extends AbstractJavaVariable {
		private final String localId;

		private final VarInfo info;

		JVar(String localId, VarInfo info) {
			super(FixedBinding.this);
			this.localId = localId;
			this.info = info;
		}

		public String getLabel() {
			return (info.label != null) ? info.label : localId;
		}

		public String getLocalId() {
			return localId;
		}

		protected Object readJavaValue() {
			return info.javaValue;
		}

		protected Object[] getIdentityValues() {
			return new Object[] { info };
		}
	}
}
