package com.welrozo.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Jobs on monitored assets, locations and the link view (SCADAAssetController, AssetsController,
 * LocationController, LinkViewController, PreferenceController), called as a cluster peer.
 */
class AssetsTest extends RunningProgram {

    private static final String TAG = UUID.randomUUID().toString().substring(0, 8);

    // ---------------------------------------------------------------- jobs

    @Test
    void assetIsRegisteredReadUpdatedAndFoundByUuid() throws Exception {
        Location location = newLocation("asset");
        String name = "asset-" + TAG + "-a";
        Map<String, Object> asset = asset(name, "server", location.code);
        asset.put("severity", 3);
        assertEquals(200, cluster("POST", "/api/v2/SCADAAsset/register", asset).statusCode());
        long id = assetId(name);

        JsonNode read = ok(cluster("GET", "/api/v2/SCADAAsset/" + id, null)).get("data");
        assertEquals(asset.get("ipAddress"), read.get("ipAddress").asText());
        assertEquals(location.code, read.get("location").asText());
        // A new asset starts at severity 0 whatever the request says.
        assertEquals(0, read.get("severity").asInt());

        asset.put("ipAddress", freeIp());
        asset.put("severity", 2);
        assertEquals(200, cluster("PUT", "/api/v2/SCADAAsset/" + id, asset).statusCode());
        read = ok(cluster("GET", "/api/v2/SCADAAsset/" + id, null)).get("data");
        assertEquals(asset.get("ipAddress"), read.get("ipAddress").asText());
        assertEquals(2, read.get("severity").asInt());
        assertTrue(find(ok(cluster("GET", "/api/v2/SCADAAsset/list", null)).get("data"), "nodeName", name) != null);

        // The location tree carries the asset's uuid, which /uuid/{id} resolves with its category.
        JsonNode tree = ok(cluster("GET", "/api/v2/asset/locationAssets/" + location.id, null)).get("data").get("tree");
        JsonNode node = find(tree.get(0).get("children"), "name", name);
        assertNotNull(node, tree.toString());
        JsonNode byUuid = ok(cluster("GET", "/api/v2/SCADAAsset/uuid/" + node.get("id").asText(), null)).get("data");
        assertEquals(id, byUuid.get("id").asLong());
        assertEquals("server", byUuid.get("categoryData").get("code").asText());
    }

    @Test
    void assetsAreMovedPlacedCountedAndSummarised() throws Exception {
        Location first = newLocation("move-a");
        Location second = newLocation("move-b");
        String name = "asset-" + TAG + "-m";
        cluster("POST", "/api/v2/SCADAAsset/register", asset(name, "server", first.code));
        long id = assetId(name);

        HttpResponse<String> moved = cluster("POST", "/api/v2/asset/updateAssetLocation",
                Map.of("assetId", id, "locationId", second.id));
        assertEquals(200, moved.statusCode(), moved.body());
        assertEquals(second.code, ok(cluster("GET", "/api/v2/SCADAAsset/" + id, null)).get("data").get("location").asText());

        // Only the coordinate sent is changed.
        cluster("POST", "/api/v2/asset/updateCoordinate", Map.of("id", id, "xcoordinate", "10.5", "ycoordinate", "20.5"));
        ok(cluster("POST", "/api/v2/asset/updateCoordinate", Map.of("id", id, "xcoordinate", "11.5")));
        JsonNode read = ok(cluster("GET", "/api/v2/SCADAAsset/" + id, null)).get("data");
        assertEquals("11.5", read.get("xcoordinate").asText());
        assertEquals("20.5", read.get("ycoordinate").asText());

        assertTrue(ok(cluster("GET", "/api/v2/asset/count", null)).get("data").get("deviceCount").asInt() >= 1);
        // /summary/all names a category by its description, /summary/not-working by its code
        // (a registered asset starts with status false).
        assertTrue(find(ok(cluster("GET", "/api/v2/asset/summary/all", null)).get("data"), "category", "Server")
                .get("count").asInt() >= 1);
        assertTrue(find(ok(cluster("GET", "/api/v2/asset/summary/not-working", null)).get("data"), "category", "server")
                .get("count").asInt() >= 1);
    }

    @Test
    void assetTreeNestsLocationsAssetsAndSwitchPorts() throws Exception {
        Location location = newLocation("tree");
        String switchName = "switch-" + TAG;
        Map<String, Object> switchAsset = asset(switchName, "L3", location.code);
        cluster("POST", "/api/v2/SCADAAsset/register", switchAsset);
        Map<String, Object> port = asset("port-" + TAG, "server", location.code);
        port.put("switchIP", switchAsset.get("ipAddress"));
        cluster("POST", "/api/v2/SCADAAsset/register", port);

        // The asset behind the switch hangs under the switch, not under the location.
        JsonNode tree = ok(cluster("GET", "/api/v2/asset/locationAssets/" + location.id, null)).get("data").get("tree");
        JsonNode children = tree.get(0).get("children");
        assertEquals(1, children.size(), tree.toString());
        assertEquals(switchName, children.get(0).get("name").asText());
        assertEquals("port-" + TAG, children.get(0).get("children").get(0).get("name").asText());

        JsonNode whole = ok(cluster("GET", "/api/v2/asset/tree", null)).get("data");
        JsonNode locationNode = findDeep(whole, "location", location.code);
        assertNotNull(locationNode, "location " + location.code + " not in the asset tree");
        assertEquals("Location", locationNode.get("category").asText());
    }

    @Test
    void controlGoesToTheChosenServerGroup() throws Exception {
        Location location = newLocation("ctl");
        Map<String, Object> primary = asset("primary-" + TAG, "server", location.code);
        primary.put("serverGroupId", "Primary");
        Map<String, Object> secondary = asset("secondary-" + TAG, "server", location.code);
        secondary.put("serverGroupId", "Secondary");
        secondary.put("control", true);
        cluster("POST", "/api/v2/SCADAAsset/register", primary);
        cluster("POST", "/api/v2/SCADAAsset/register", secondary);
        // An asset without a server group is in the table too.
        cluster("POST", "/api/v2/SCADAAsset/register", asset("nogroup-" + TAG, "server", location.code));
        long primaryId = assetId("primary-" + TAG);
        long secondaryId = assetId("secondary-" + TAG);

        HttpResponse<String> answer = cluster("PUT", "/api/v2/SCADAAsset/updateControl",
                Map.of("serverGroupId", "primary", "control", 1));
        assertEquals(200, answer.statusCode(), answer.body());
        assertTrue(ok(cluster("GET", "/api/v2/SCADAAsset/" + primaryId, null)).get("data").get("control").asBoolean());
        assertFalse(ok(cluster("GET", "/api/v2/SCADAAsset/" + secondaryId, null)).get("data").get("control").asBoolean());
    }

    @Test
    void unknownAssetsAreRefused() throws Exception {
        HttpResponse<String> missing = cluster("GET", "/api/v2/SCADAAsset/987654321", null);
        assertEquals(400, missing.statusCode());
        assertEquals("Records not found", json(missing).get("messageDetail").asText());

        HttpResponse<String> badUuid = cluster("GET", "/api/v2/SCADAAsset/uuid/not-a-uuid", null);
        assertEquals(400, badUuid.statusCode());
        assertEquals(-1, json(badUuid).get("status").asInt());

        assertEquals(400, cluster("PUT", "/api/v2/SCADAAsset/987654321", asset("x", "server", "x")).statusCode());
        assertEquals(-1, json(cluster("POST", "/api/v2/asset/updateAssetLocation",
                Map.of("assetId", 987654321L, "locationId", 1))).get("status").asInt());
        Location location = newLocation("unk");
        cluster("POST", "/api/v2/SCADAAsset/register", asset("unk-" + TAG, "server", location.code));
        HttpResponse<String> noLocation = cluster("POST", "/api/v2/asset/updateAssetLocation",
                Map.of("assetId", assetId("unk-" + TAG), "locationId", 987654321));
        assertEquals(400, noLocation.statusCode());
        assertEquals(-2, json(noLocation).get("status").asInt());
    }

    @Test
    void locationIsCreatedReadUpdatedListedAndDeleted() throws Exception {
        Location location = newLocation("crud");
        JsonNode read = ok(cluster("POST", "/api/v2/location/read/" + location.id, null)).get("data");
        assertEquals(location.code, read.get("code").asText());
        assertEquals("12.5", read.get("xcoordinate").asText());

        ok(cluster("POST", "/api/v2/location/update", Map.of("id", location.id, "name", "renamed-" + TAG, "ycoordinate", "7.5")));
        ok(cluster("POST", "/api/v2/location/updateBackgroundImage", Map.of("id", location.id, "backgroundImageURL", "bg-" + TAG)));
        JsonNode listed = locations(location.code).get(0);
        assertEquals("renamed-" + TAG, listed.get("name").asText());
        assertEquals("7.5", listed.get("ycoordinate").asText());
        assertEquals("12.5", listed.get("xcoordinate").asText());
        assertEquals("bg-" + TAG, listed.get("backgroundImageURL").asText());
        assertEquals(location.parent, listed.get("parentLocation").get("id").asInt());
        assertNotNull(find(ok(cluster("POST", "/api/v2/location/dropdown/list", null)).get("data"), "locationCode", location.code));

        ok(cluster("POST", "/api/v2/location/delete", Map.of("id", List.of(location.id))));
        assertEquals(0, locations(location.code).size());
    }

    @Test
    void locationTreeRulesAreKept() throws Exception {
        Location parent = newLocation("parent");
        Location child = newLocation("child", parent.id);

        HttpResponse<String> noParent = cluster("POST", "/api/v2/location/create", Map.of("name", "n", "code", "np-" + TAG));
        assertEquals(400, noParent.statusCode());
        assertEquals("Parent ID is required ", json(noParent).get("message").asText());
        HttpResponse<String> badParent = cluster("POST", "/api/v2/location/create",
                Map.of("name", "n", "code", "bp-" + TAG, "parentLocation", 987654321));
        assertEquals(400, badParent.statusCode());
        assertEquals(0, locations("bp-" + TAG).size());

        HttpResponse<String> withChild = cluster("POST", "/api/v2/location/delete", Map.of("id", List.of(parent.id)));
        assertEquals(400, withChild.statusCode());
        assertEquals("Cannot delete location because it has child locations.", json(withChild).get("message").asText());
        HttpResponse<String> unknown = cluster("POST", "/api/v2/location/delete", Map.of("id", List.of(987654321)));
        assertEquals(400, unknown.statusCode());
        assertEquals("RECORDS_NOT_FOUND", json(unknown).get("issue").asText());

        // An update naming an unknown parent makes the location a root.
        ok(cluster("POST", "/api/v2/location/update", Map.of("id", child.id, "parentLocation", 987654321)));
        assertTrue(locations(child.code).get(0).get("parentLocation").isNull());
        ok(cluster("POST", "/api/v2/location/delete", Map.of("id", List.of(parent.id))));
    }

    @Test
    void linkViewShowsLocationNodesWithSavedPositions() throws Exception {
        Location location = newLocation("link");
        String view = "view-" + TAG;
        Map<String, Object> switchAsset = asset("lv-switch-" + TAG, "L3", location.code);
        cluster("POST", "/api/v2/SCADAAsset/register", switchAsset);
        Map<String, Object> port = asset("lv-port-" + TAG, "server", location.code);
        port.put("switchIP", switchAsset.get("ipAddress"));
        cluster("POST", "/api/v2/SCADAAsset/register", port);
        String path = "/api/v2/link-view/nodes/" + view + "/" + location.code;

        JsonNode nodes = ok(cluster("GET", path, null)).get("data");
        assertEquals(2, nodes.size(), nodes.toString());
        JsonNode switchNode = nodes.get(0);
        assertEquals("lv-switch-" + TAG, switchNode.get("label").asText());
        assertTrue(switchNode.get("hasChildren").asBoolean());
        assertEquals(switchNode.get("id").asText(), nodes.get(1).get("parent").asText());
        assertTrue(nodes.get(1).get("parentHasSameLocation").asBoolean());
        String uuid = switchNode.get("id").asText();

        Map<String, Object> position = new LinkedHashMap<>();
        position.put("viewMode", view);
        position.put("assetId", location.code);
        position.put("nodeId", uuid);
        position.put("position", Map.of("x", 10.5, "y", 20.0));
        ok(cluster("POST", "/api/v2/preferences/node-position", position));
        String query = "?viewMode=" + view + "&assetId=" + location.code + "&nodeId=" + uuid;
        assertEquals(10.5, ok(cluster("GET", "/api/v2/preferences/node-position" + query, null))
                .get("data").get("position").get("x").asDouble());
        assertEquals(10.5, ok(cluster("GET", path, null)).get("data").get(0).get("positionX").asDouble());

        // The top level shows every L2/L3 asset, one without a location too.
        cluster("POST", "/api/v2/SCADAAsset/register", asset("lv-noloc-" + TAG, "L2", null));
        assertTrue(ok(cluster("GET", "/api/v2/link-view/nodes/top-level/all", null)).get("data").findValuesAsText("label")
                .contains("lv-noloc-" + TAG));

        assertEquals(1, ok(cluster("DELETE", path, null)).get("data").asInt());
        HttpResponse<String> gone = cluster("GET", "/api/v2/preferences/node-position" + query, null);
        assertEquals(400, gone.statusCode());
        assertEquals("Node position not found", json(gone).get("message").asText());
    }

    @Test
    void layoutPreferencesAreStoredByViewAndAsset() throws Exception {
        String view = "pref-" + TAG;
        Map<String, Object> preference = new LinkedHashMap<>();
        preference.put("viewMode", view);
        preference.put("assetId", "asset-1");
        preference.put("preferences", Map.of("zoom", 2, "layout", "grid"));
        ok(cluster("POST", "/api/v2/preferences/link-view", preference));

        JsonNode stored = ok(cluster("GET", "/api/v2/preferences/link-view?viewMode=" + view + "&assetId=asset-1", null)).get("data");
        assertEquals(2, stored.get("preferences").get("zoom").asInt());
        assertEquals("grid", stored.get("preferences").get("layout").asText());
        // The key includes the asset, so the same view without it has nothing stored.
        assertEquals(400, cluster("GET", "/api/v2/preferences/link-view?viewMode=" + view, null).statusCode());

        ok(cluster("DELETE", "/api/v2/preferences/link-view?viewMode=" + view + "&assetId=asset-1", null));
        assertEquals(400, cluster("DELETE", "/api/v2/preferences/link-view?viewMode=" + view + "&assetId=asset-1", null).statusCode());

        // Without view and asset a node position is kept under the top-level view.
        String nodeId = "node-" + TAG;
        ok(cluster("POST", "/api/v2/preferences/node-position", Map.of("nodeId", nodeId, "position", Map.of("x", 1.0, "y", 2.0))));
        assertEquals(2.0, ok(cluster("GET", "/api/v2/preferences/node-position?viewMode=top-level&nodeId=" + nodeId, null))
                .get("data").get("position").get("y").asDouble());
        ok(cluster("DELETE", "/api/v2/preferences/node-position?nodeId=" + nodeId, null));
    }

    // ---------------------------------------------------------------- helpers

    private static final class Location {
        int id;
        int parent;
        String code;
    }

    private static JsonNode ok(HttpResponse<String> response) throws Exception {
        assertEquals(200, response.statusCode(), response.body());
        return json(response);
    }

    private static String freeIp() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        return "127." + random.nextInt(200, 250) + "." + random.nextInt(1, 250) + "." + random.nextInt(1, 250);
    }

    private static Map<String, Object> asset(String name, String category, String location) {
        Map<String, Object> asset = new LinkedHashMap<>();
        asset.put("nodeId", ThreadLocalRandom.current().nextInt(100000, 900000));
        asset.put("nodeName", name);
        asset.put("ipAddress", freeIp());
        asset.put("category", category);
        asset.put("location", location);
        asset.put("xcoordinate", "1");
        asset.put("ycoordinate", "2");
        return asset;
    }

    /** The id of the asset with this name, from /api/v2/asset/list. */
    private static long assetId(String name) throws Exception {
        JsonNode asset = find(ok(cluster("GET", "/api/v2/asset/list", null)).get("data"), "nodeName", name);
        assertNotNull(asset, "asset " + name + " not listed");
        return asset.get("id").asLong();
    }

    private static JsonNode find(JsonNode array, String field, String value) {
        for (JsonNode item : array) {
            if (value.equals(item.path(field).asText())) {
                return item;
            }
        }
        return null;
    }

    private static JsonNode findDeep(JsonNode nodes, String field, String value) {
        for (JsonNode node : nodes) {
            if (value.equals(node.path(field).asText())) {
                return node;
            }
            JsonNode found = findDeep(node.path("children"), field, value);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JsonNode locations(String search) throws Exception {
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("currentPage", 0);
        request.put("pageSize", 1000);
        request.put("sortDirection", "asc");
        request.put("sortBy", search.isEmpty() ? "id" : "code");
        request.put("search", search);
        request.put("sortDataType", "string");
        request.put("advancedFilters", new ArrayList<>());
        return ok(cluster("POST", "/api/v2/location/list", request)).get("data").get("currentPageData");
    }

    /** A root location: the first listed, or a new one when the table is empty. */
    private static synchronized int rootLocation() throws Exception {
        for (JsonNode location : locations("")) {
            if (location.get("parentLocation").isNull()) {
                return location.get("id").asInt();
            }
        }
        ok(cluster("POST", "/api/v2/location/create", Map.of("name", "Root " + TAG, "code", "root-" + TAG)));
        return locations("root-" + TAG).get(0).get("id").asInt();
    }

    private static Location newLocation(String name) throws Exception {
        return newLocation(name, rootLocation());
    }

    private static Location newLocation(String name, int parent) throws Exception {
        Location location = new Location();
        location.code = name + "-" + TAG;
        location.parent = parent;
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("name", "Location " + location.code);
        body.put("code", location.code);
        body.put("parentLocation", parent);
        body.put("xcoordinate", "12.5");
        body.put("ycoordinate", "77.5");
        ok(cluster("POST", "/api/v2/location/create", body));
        location.id = locations(location.code).get(0).get("id").asInt();
        return location;
    }
}
