/*
 * JPA entity listener that turns insert, update and delete events into AuditLog records. It
 * reaches AuditLogService and AuditLogRepository through SpringHelper lookups rather than injected
 * fields. Inserts, post-update and deletes store the whole entity as JSON. Pre-update instead
 * compares the in-memory state with the database row and stores only the changed fields, together
 * with the entity id. So each update produces two UPDATE records. After inserts and post-update,
 * logSync is also called to push asset or IMSI state upstream.
 */
package com.welrozo.telemetry.audit;

import com.welrozo.telemetry.db.telemetry.main.entity.AuditLog;
import com.welrozo.telemetry.db.telemetry.main.repository.AuditLogRepository;
import com.welrozo.telemetry.helper.SpringHelper;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;
import javax.persistence.PreUpdate;

import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.metamodel.spi.MetamodelImplementor;
import org.hibernate.persister.entity.EntityPersister;

public class AuditLogEntityListener {

	/**
	 * A serialization failure prints the stack trace and returns null, so the audit record is
	 * still saved, just with null changes.
	 */
	private String convertToJson(Object object) {
		ObjectMapper mapper = new ObjectMapper();
		try {
			return mapper.writeValueAsString(object);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private AuditLogService getAuditLogService() {
		return SpringHelper.getBean(AuditLogService.class);
	}

	/**
	 * A non-empty Auditable name wins. An absent annotation or an empty name falls back to the
	 * class's simple name.
	 */
	private String getEntityName(Object entity) {
		Auditable auditable = entity.getClass().getAnnotation(Auditable.class);
		if (auditable != null && !auditable.name().isEmpty()) {
			return auditable.name();
		}
		return entity.getClass().getSimpleName(); // Fallback to class name
	}

	private String getFieldName(Field field) {
		AuditableField auditableField = field.getAnnotation(AuditableField.class);
		if (auditableField != null && !auditableField.name().isEmpty()) {
			return auditableField.name();
		}
		return field.getName(); // Fallback to field name
	}

	/**
	 * HashMap with key as fieldName and value as Array of (fieldLabel, oldValue,
	 * newValue)
	 */
	private Map<String, Object[]> getChangesMap(Object entity, Object[] currentState, Object[] previousState,
			String[] propertyNames) {
		// The map is keyed by the Java field name, while index 0 of each array holds the display
		// label.
		Map<String, Object[]> changesMap = new HashMap<>();

		// The three arrays are parallel, indexed the same way by the Hibernate persister, so index
		// i refers to one property throughout.
		for (int i = 0; i < propertyNames.length; i++) {
			// A property changed to or from null is recorded like any other change.
			if (!Objects.equals(currentState[i], previousState[i])) {
				try {
					// getDeclaredField looks only at the entity's own class. A property declared
					// on a superclass throws NoSuchFieldException, is printed, and is left out of
					// the map.
					Field field = entity.getClass().getDeclaredField(propertyNames[i]);
					// For example, previous ["a", 1] and current ["b", 1] for properties [name,
					// status] give {"name": [label, "a", "b"]}. The unchanged status is dropped.
					String customFieldName = getFieldName(field);
					changesMap.put(field.getName(),
							new Object[] { customFieldName, previousState[i], currentState[i] });
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			}
		}

		return changesMap;
	}

	@PostPersist
	public void onPostCreate(Object entity) {
		String changesJson = convertToJson(entity);
		AuditLog auditLog = new AuditLog();
		auditLog.setEntityName(getEntityName(entity));
		auditLog.setEntityClass(entity.getClass().getName());
		auditLog.setChanges(changesJson);
		auditLog.setOperationType(AuditLog.OperationType.INSERT);

		getAuditLogService().logAudit(auditLog);
		// notify parent process to update sync
		getAuditLogService().logSync(entity);
	}

	@PreUpdate
	public void onPreUpdate(Object entity) {
		AuditLogRepository auditLogRepository = SpringHelper.getBean(AuditLogRepository.class);
		// The repository supplies the EntityManager bound to this entity class, which is unwrapped
		// to reach Hibernate's persister for the class.
		EntityManager em = auditLogRepository.getEntityManagerForClass(entity.getClass());
		SessionImplementor session = em.unwrap(SessionImplementor.class);
		MetamodelImplementor metaModel = session.getSessionFactory().getMetamodel();
		EntityPersister persister = metaModel.entityPersister(entity.getClass().getName());
		Serializable id = persister.getIdentifier(entity, session);
		Object[] currentState = persister.getPropertyValues(entity);
		// Because this runs before the SQL UPDATE, the snapshot queried from the database still
		// holds the old values to diff against.
		Object[] previousState = persister.getDatabaseSnapshot(id, session);
		String[] propertyNames = persister.getPropertyNames();
		String changesJson = convertToJson(getChangesMap(entity, currentState, previousState, propertyNames));

		AuditLog auditLog = new AuditLog();
		auditLog.setEntityName(getEntityName(entity));
		auditLog.setEntityClass(entity.getClass().getName());
		// The id becomes a string only for Integer, Long or String keys. See serializeToString.
		auditLog.setEntityId(serializeToString(id));
		auditLog.setChanges(changesJson);
		auditLog.setOperationType(AuditLog.OperationType.UPDATE);

		getAuditLogService().logAudit(auditLog);
	}

	/**
	 * Runs after the UPDATE and logs the full new state without an entity id. It complements the
	 * diff record written in onPreUpdate.
	 */
	@PostUpdate
	public void onPostUpdate(Object entity) {
		String changesJson = convertToJson(entity);
		AuditLog auditLog = new AuditLog();
		auditLog.setEntityName(getEntityName(entity));
		auditLog.setEntityClass(entity.getClass().getName());
		auditLog.setChanges(changesJson);
		auditLog.setOperationType(AuditLog.OperationType.UPDATE);

		getAuditLogService().logAudit(auditLog);
		// notify parent process to update sync
		getAuditLogService().logSync(entity);
	}

	/**
	 * Unlike insert and update, a delete records the audit entry but does not call logSync.
	 */
	@PostRemove
	public void onPostDelete(Object entity) {
		String changesJson = convertToJson(entity);
		AuditLog auditLog = new AuditLog();
		auditLog.setEntityName(getEntityName(entity));
		auditLog.setEntityClass(entity.getClass().getName());
		auditLog.setChanges(changesJson);
		auditLog.setOperationType(AuditLog.OperationType.DELETE);

		getAuditLogService().logAudit(auditLog);
	}

	/**
	 * Any other id type, such as a UUID or composite key, is stored as the literal
	 * "Invalid-Data-Type".
	 */
	public static String serializeToString(Serializable object) {
		if (object instanceof Integer) {
			return Integer.toString((Integer) object);
		} else if (object instanceof Long) {
			return Long.toString((Long) object);
		} else if (object instanceof String) {
			return (String) object;
		} else {
			return "Invalid-Data-Type";
		}
	}

}
