/*
 * Part of the stand-in LMS server: SCORM progress, offline packages and their metadata (a course's offline
 * metadata is CourseCalls').
 * The packages (lms-content.json) are folders of data/; their zips are built on first request,
 * AES-encrypted with the app's zip password when the app asks for encrypted packages.
 */
package lmsserver;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentCalls implements LmsServer.Calls {
    /** Where the zips are served: OFFLINE_REPOSITORY_PATH/<mobilePackageRepositoryfolder>/<plain|encrypted>/<name>.zip */
    static final String REPOSITORY = "/OfflineRepository/";

    private static JSONObject content;
    /** Every UpdateProgressData body received, in order. */
    private static final List<JSONObject> uploads = new ArrayList<>();
    /** LMS user id + "/" + CSAssetId -> {elementName: latest value}. */
    private static final Map<String, JSONObject> progress = new HashMap<>();
    /** Every SaveSupplementaryResourceTrackingData body received. */
    private static final List<JSONObject> supplementaryViews = new ArrayList<>();
    private static final Map<String, byte[]> zips = new HashMap<>();

    ContentCalls(LmsServer lms) {
        synchronized (ContentCalls.class) {
            try {
                if (content == null) content = LmsServer.loadData("lms-content.json");
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The SCORM values received for a user's asset (latest of each element), or an empty object. */
    public static synchronized JSONObject progress(String lmsUserId, String csAssetId) {
        JSONObject values = progress.get(lmsUserId + "/" + csAssetId);
        return values == null ? new JSONObject() : values;
    }

    /** The UpdateProgressData bodies received so far. */
    public static synchronized List<JSONObject> uploads() {
        return new ArrayList<>(uploads);
    }

    public static synchronized List<JSONObject> supplementaryViews() {
        return new ArrayList<>(supplementaryViews);
    }

    @Override
    public Object call(String service, String method, JSONObject body) throws Exception {
        if (!service.equals("ProductManagement")) return null;
        synchronized (ContentCalls.class) {
            switch (method) {
                case "UpdateProgressData":
                    return updateProgressData(body);
                case "SaveSupplementaryResourceTrackingData":
                    supplementaryViews.add(body);
                    return LmsServer.status("S001");
                case "GetSessionTaggedPackages":
                    return sessionTaggedPackages(body.optString("nodeId"));
                case "GetPackageMetaData":
                    return packageMetaData(body);
                default:
                    return null;
            }
        }
    }

    private JSONObject updateProgressData(JSONObject body) throws Exception {
        JSONArray rows = body.optJSONArray("progression");
        if (body.optString("userId").isEmpty() || rows == null) return LmsServer.status("E001");
        uploads.add(body);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String key = body.getString("userId") + "/" + row.optString("CSAssetId");
            if (!progress.containsKey(key)) progress.put(key, new JSONObject());
            progress.get(key).put(row.getString("elementName"), row.optString("elementValue"));
        }
        return LmsServer.status("S001");
    }

    private JSONObject sessionTaggedPackages(String nodeId) throws Exception {
        JSONArray found = new JSONArray();
        JSONArray packages = content.getJSONArray("packages");
        for (int i = 0; i < packages.length(); i++) {
            JSONObject pack = packages.getJSONObject(i);
            if (pack.getJSONArray("nodeIds").toString().contains("\"" + nodeId + "\"")) {
                found.put(new JSONObject().put("packagePath", pack.getString("packagePath")));
            }
        }
        return LmsServer.status(found.length() == 0 ? "E002" : "S001").put("response", found);
    }

    private static JSONObject findPackage(String packagePath) throws Exception {
        JSONArray packages = content.getJSONArray("packages");
        for (int i = 0; i < packages.length(); i++) {
            if (packages.getJSONObject(i).getString("packagePath").equals(packagePath)) return packages.getJSONObject(i);
        }
        return null;
    }

    private JSONObject packageMetaData(JSONObject body) throws Exception {
        JSONObject pack = findPackage(body.optString("packagePath"));
        if (pack == null) return LmsServer.status("E002");
        boolean encrypted = body.optBoolean("isEncryption");
        byte[] zip = zip(pack, encrypted);
        return LmsServer.status("S001")
                .put("packagePath", pack.getString("packagePath"))
                .put("assetPath", pack.getString("assetPath"))
                .put("ZipFilePath", "/" + pack.getString("packagePath") + ".zip")
                .put("repositoryfolder", "")
                .put("mobilePackageRepositoryfolder", content.getString("mobilePackageRepositoryfolder") + "/" + (encrypted ? "encrypted" : "plain"))
                .put("fileSize", (zip.length + 1023) / 1024);
    }

    /** The zip served at a path under REPOSITORY, or null when there is no such package. */
    static byte[] packageFile(String path) throws Exception {
        List<String> parts = new ArrayList<>();
        for (String part : path.substring(REPOSITORY.length()).split("/")) if (!part.isEmpty()) parts.add(part);
        if (parts.size() != 3 || !parts.get(0).equals(content.getString("mobilePackageRepositoryfolder"))
                || !parts.get(2).endsWith(".zip")) return null;
        synchronized (ContentCalls.class) {
            JSONObject pack = findPackage(parts.get(2).substring(0, parts.get(2).length() - 4));
            return pack == null ? null : zip(pack, parts.get(1).equals("encrypted"));
        }
    }

    private static byte[] zip(JSONObject pack, boolean encrypted) throws Exception {
        String key = pack.getString("packagePath") + encrypted;
        if (zips.containsKey(key)) return zips.get(key);
        JSONArray files = pack.getJSONArray("files");
        String folder = "/" + pack.getString("folder") + "/";
        byte[] zip;
        if (encrypted) {
            File dir = Files.createTempDirectory("lms-zip").toFile();
            File out = new File(dir, "package.zip");
            ZipFile zipFile = new ZipFile(out);
            for (int i = 0; i < files.length(); i++) {
                ZipParameters parameters = new ZipParameters();
                parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
                parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
                parameters.setPassword(content.getString("zipPassword"));
                parameters.setSourceExternalStream(true);
                parameters.setFileNameInZip(files.getString(i));
                try (InputStream in = LmsServer.class.getResourceAsStream(folder + files.getString(i))) {
                    zipFile.addStream(in, parameters);
                }
            }
            zip = Files.readAllBytes(out.toPath());
            out.delete();
            dir.delete();
        } else {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                for (int i = 0; i < files.length(); i++) {
                    out.putNextEntry(new ZipEntry(files.getString(i)));
                    try (InputStream in = LmsServer.class.getResourceAsStream(folder + files.getString(i))) {
                        out.write(LmsServer.readAll(in));
                    }
                    out.closeEntry();
                }
            }
            zip = bytes.toByteArray();
        }
        zips.put(key, zip);
        return zip;
    }
}
