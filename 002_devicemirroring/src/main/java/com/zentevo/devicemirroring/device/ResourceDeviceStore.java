/*
 * Persists mirrored devices as OPC UA device resources through ResourceApi. A resource counts as
 * mirrored when profile.type in its config.json equals the extension point's type id. Creation
 * refuses a name held by a non-mirrored device, and deletion only touches mirrored resources.
 * Every lookup lists all device resources and matches the trimmed name exactly, with case
 * significant.
 */
package com.zentevo.devicemirroring.device;

import com.inductiveautomation.ignition.common.gson.JsonElement;
import com.inductiveautomation.ignition.common.gson.JsonObject;
import com.inductiveautomation.ignition.common.gson.JsonParser;
import com.inductiveautomation.ignition.common.model.CommonContext;
import com.inductiveautomation.ignition.common.resourcecollection.Resource;
import com.inductiveautomation.ignition.common.resourcecollection.ResourceType;
import com.zentevo.devicemirroring.config.MirroredOrigin;
import com.zentevo.devicemirroring.gateway.ResourceApi;
import com.zentevo.devicemirroring.gateway.ResourceApiException;

import java.io.Reader;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

final class ResourceDeviceStore {
	private static final ResourceType RESOURCE_TYPE = new ResourceType("com.inductiveautomation.opcua", "device");
	private final ResourceApi resourceApi;

	ResourceDeviceStore(CommonContext context) {
		this(ResourceApi.create(context));
	}

	ResourceDeviceStore(ResourceApi resourceApi) {
		this.resourceApi = Objects.requireNonNull(resourceApi, "resourceApi");
	}

	/**
	 * Returns true when a resource was created and false when a mirrored device with that name
	 * already exists.
	 */
	boolean defineDevice(MirroredDeviceDefinition definition) {
		Objects.requireNonNull(definition, "definition");
		Optional<Resource> existing = findResource(definition.name());
		if (existing.isPresent()) {
			// Reading the config throws for a resource without a readable JSON object, which
			// aborts the definition.
			if (isMirroredResource(existing.get())) {
				return false;
			}

			throw new ResourceApiException("Cannot mirror device '" + definition.name()
					+ "' because a non-mirrored OPC UA device with the same name already exists.");
		}

		this.resourceApi.createResource(RESOURCE_TYPE, definition.name(), definition.description(), true,
				buildResourceConfig(definition));
		return true;
	}

	boolean deleteDevice(String deviceName) {
		String normalizedName = trimOrEmpty(deviceName);
		if (normalizedName.isBlank()) {
			return false;
		}

		Optional<Resource> existing = findResource(normalizedName);
		if (existing.isEmpty() || !isMirroredResource(existing.get())) {
			return false;
		}

		return this.resourceApi.deleteResource(RESOURCE_TYPE, normalizedName);
	}

	void deleteAll() {
		for (String deviceName : listDeviceNames()) {
			// Results are ignored, so a name that is no longer a mirrored device when deleted is
			// skipped.
			deleteDevice(deviceName);
		}
	}

	List<String> listDeviceNames() {
		// Resources with blank names are dropped, and the rest are sorted ignoring case.
		return this.resourceApi.listResources(RESOURCE_TYPE).stream().filter(this::isMirroredResource)
				.map(Resource::getResourceName).map(ResourceDeviceStore::trimOrEmpty)
				.filter(name -> !name.isBlank()).sorted(String.CASE_INSENSITIVE_ORDER).toList();
	}

	private Optional<Resource> findResource(String deviceName) {
		return this.resourceApi.listResources(RESOURCE_TYPE).stream()
				.filter(resource -> trimOrEmpty(resource.getResourceName()).equals(deviceName)).findFirst();
	}

	private boolean isMirroredResource(Resource resource) {
		JsonObject resourceConfig = readResourceConfig(resource);
		JsonObject profile = getSection(resourceConfig, "profile");
		return MirroredDeviceExtensionPoint.TYPE_ID.equals(getSettingString(profile, "type"));
	}

	/**
	 * Produces
	 * {"profile":{"type":TYPE_ID},"settings":{"originGatewayName":...,"originDeviceType":...}},
	 * with the setting values read back from a MirroredOrigin built from the definition.
	 */
	private static JsonObject buildResourceConfig(MirroredDeviceDefinition definition) {
		JsonObject resourceConfig = new JsonObject();
		JsonObject profile = new JsonObject();
		profile.addProperty("type", MirroredDeviceExtensionPoint.TYPE_ID);
		resourceConfig.add("profile", profile);
		MirroredOrigin origin = new MirroredOrigin(definition.originGatewayName(),
				definition.originDeviceType());

		JsonObject settings = new JsonObject();
		settings.addProperty("originGatewayName", origin.originGatewayName());
		settings.addProperty("originDeviceType", origin.originDeviceType());
		resourceConfig.add("settings", settings);
		return resourceConfig;
	}

	private static JsonObject readResourceConfig(Resource resource) {
		// A missing config.json throws inside the try and, like a parse error, is rethrown as the
		// "Failed to parse" exception wrapping it.
		try (Reader config = resource.getDataReader("config.json").orElseThrow(() -> new ResourceApiException(
				"Mirrored device resource " + resource.getResourcePath() + " did not include config.json."))) {
			JsonElement element = JsonParser.parseReader(config);
			if (element != null && element.isJsonObject()) {
				return element.getAsJsonObject();
			}
		} catch (Exception ex) {
			throw new ResourceApiException("Failed to parse mirrored device resource " + resource.getResourcePath() + ".",
					ex);
		}

		// Reached when parsing yields something other than a JSON object, such as an array.
		throw new ResourceApiException(
				"Mirrored device resource " + resource.getResourcePath() + " did not contain a JSON object.");
	}

	/**
	 * Returns null when the root or key is missing or the value is not an object, so
	 * isMirroredResource then compares the type id against "".
	 */
	private static JsonObject getSection(JsonObject root, String key) {
		if (root == null || key == null || !root.has(key)) {
			return null;
		}

		JsonElement element = root.get(key);
		return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
	}

	private static String getSettingString(JsonObject section, String key) {
		if (section == null || key == null || !section.has(key)) {
			return "";
		}

		JsonElement element = section.get(key);
		// Missing or JSON null values give "", and other values are trimmed.
		return element == null || element.isJsonNull() ? "" : trimOrEmpty(element.getAsString());
	}

	private static String trimOrEmpty(String value) {
		return value == null ? "" : value.trim();
	}
}
