/*
 * Copies a tree of JSON schema files from the app's assets into its private files directory when
 * constructed, then validates JSON text against those copies. validateJson first checks the whole
 * document against coverage.json. Only when that fails does it descend into per-feature schemas,
 * and for the "dd" feature into background-diagnostics and per-test schemas. loadSchema always
 * reads from the current baseDir, so callers move baseDir into subfolders before loading and
 * restore it afterwards. The baseDir, schema and errors fields are shared, mutable state, so one
 * instance should not run two validations at once.
 */
package app.jsonschema;

import android.content.Context;
import android.content.res.AssetManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.networknt.schema.JsonMetaSchema;
import com.networknt.schema.JsonSchema;
import com.networknt.schema.JsonSchemaException;
import com.networknt.schema.JsonSchemaFactory;
import com.networknt.schema.NonValidationKeyword;
import com.networknt.schema.SpecVersion;
import com.networknt.schema.ValidationMessage;
import com.networknt.schema.ValidatorTypeCode;

import fetch.UriSchemeFetcher;

import logging.Log;

import uri.ClasspathUrlFactory;
import uri.ClasspathUrlFetcher;
import uri.UriFactory;
import uri.UriSchemeFactory;
import uri.UrlFactory;
import uri.UrlFetcher;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

/**
 * Holds the schema root folder, the most recently loaded schema and the messages collected across
 * validations; every public method reads or changes these fields.
 */
public class SchemaValidator {
    /**
     * Folder that loadSchema resolves names against; validateJson and validateTests temporarily
     * point it at subfolders.
     */
    public File baseDir;
    /**
     * Schema used by the next validateNode call; reassigned by each loadSchema call and may be
     * null when the file is missing.
     */
    public JsonSchema schema;
    /**
     * Starts null; the first set collected by validateNode becomes this field and later sets are
     * added into it.
     */
    public Set<ValidationMessage> errors = null;

    /**
     * Builds a schema factory for one draft version, then reads baseDir/name and compiles it into
     * a schema; returns null when no such file exists.
     */
    public final JsonSchema loadSchema(String name) {
        JsonSchemaFactory factory;
        // Only the comparisons below choose the branch, and with V4 here none of them match, so
        // the draft-04 configuration at the end is built.
        SpecVersion.VersionFlag flag = SpecVersion.VersionFlag.V4;
        SpecVersion.VersionFlag v2019 = SpecVersion.VersionFlag.V201909;
        // The factory is assembled with the meta schema of the selected draft version
        if (flag == v2019) {
            JsonMetaSchema.Builder builder = new JsonMetaSchema.Builder("https://json-schema.org/draft/2019-09/schema");
            builder.d = "$id";
            builder.addFormats(JsonMetaSchema.V201909.a);
            builder.addKeywords(ValidatorTypeCode.getNonFormatKeywords(v2019));
            // These keywords are accepted but not validated; the 2019-09 list also includes
            // "$defs".
            builder.addKeywords(Arrays.asList(new NonValidationKeyword[]{new NonValidationKeyword("$schema"),
                    new NonValidationKeyword("$id"), new NonValidationKeyword("title"),
                    new NonValidationKeyword("description"), new NonValidationKeyword("default"),
                    new NonValidationKeyword("definitions"), new NonValidationKeyword("$defs")}));
            JsonMetaSchema metaSchema = builder.build();
            ObjectMapper mapper = new ObjectMapper();
            HashMap<String, UriFactory> uriFactories = new HashMap<>();
            HashMap uriFetchers = new HashMap<>();
            HashMap metaSchemas = new HashMap<>();
            HashMap mappings = new HashMap<>();
            UrlFactory urlFactory = new UrlFactory();
            for (String scheme : UrlFactory.SCHEMES) {
                uriFactories.put(scheme, urlFactory);
            }
            UrlFetcher urlFetcher = new UrlFetcher();
            for (String scheme : UrlFetcher.SCHEMES) {
                uriFetchers.put(scheme, urlFetcher);
            }
            ClasspathUrlFactory classpathFactory = new ClasspathUrlFactory();
            ClasspathUrlFetcher classpathFetcher = new ClasspathUrlFetcher();
            // Classpath schemes are put after the URL schemes, so if a scheme appeared in both
            // lists the classpath factory and fetcher would replace the URL ones.
            for (String scheme : ClasspathUrlFactory.SCHEMES) {
                uriFactories.put(scheme, classpathFactory);
                uriFetchers.put(scheme, classpathFetcher);
            }
            String metaSchemaUri = metaSchema.a;
            metaSchemas.put(metaSchemaUri, metaSchema);
            // The meta schema map holds just the one meta schema built above, and the mapping map
            // is passed empty.
            factory = new JsonSchemaFactory(mapper, metaSchemaUri, new UriSchemeFactory(uriFactories),
                    new UriSchemeFetcher(uriFetchers), metaSchemas, mappings, null);
        } else {
            SpecVersion.VersionFlag v7 = SpecVersion.VersionFlag.V7;
            if (flag == v7) {
                JsonMetaSchema.Builder builder = new JsonMetaSchema.Builder("http://json-schema.org/draft-07/schema#");
                builder.d = "$id";
                builder.addFormats(JsonMetaSchema.V7.a);
                builder.addKeywords(ValidatorTypeCode.getNonFormatKeywords(v7));
                builder.addKeywords(Arrays.asList(new NonValidationKeyword[]{new NonValidationKeyword("$schema"),
                        new NonValidationKeyword("$id"), new NonValidationKeyword("title"),
                        new NonValidationKeyword("description"), new NonValidationKeyword("default"),
                        new NonValidationKeyword("definitions")}));
                JsonMetaSchema metaSchema = builder.build();
                ObjectMapper mapper = new ObjectMapper();
                HashMap<String, UriFactory> uriFactories = new HashMap<>();
                HashMap uriFetchers = new HashMap<>();
                HashMap metaSchemas = new HashMap<>();
                HashMap mappings = new HashMap<>();
                UrlFactory urlFactory = new UrlFactory();
                for (String scheme : UrlFactory.SCHEMES) {
                    uriFactories.put(scheme, urlFactory);
                }
                UrlFetcher urlFetcher = new UrlFetcher();
                for (String scheme : UrlFetcher.SCHEMES) {
                    uriFetchers.put(scheme, urlFetcher);
                }
                ClasspathUrlFactory classpathFactory = new ClasspathUrlFactory();
                ClasspathUrlFetcher classpathFetcher = new ClasspathUrlFetcher();
                for (String scheme : ClasspathUrlFactory.SCHEMES) {
                    uriFactories.put(scheme, classpathFactory);
                    uriFetchers.put(scheme, classpathFetcher);
                }
                String metaSchemaUri = metaSchema.a;
                metaSchemas.put(metaSchemaUri, metaSchema);
                factory = new JsonSchemaFactory(mapper, metaSchemaUri, new UriSchemeFactory(uriFactories),
                        new UriSchemeFetcher(uriFetchers), metaSchemas, mappings, null);
            } else {
                SpecVersion.VersionFlag v6 = SpecVersion.VersionFlag.V6;
                if (flag == v6) {
                    JsonMetaSchema.Builder builder = new JsonMetaSchema.Builder("http://json-schema.org/draft-06/schema#");
                    builder.d = "$id";
                    builder.addFormats(JsonMetaSchema.V6.a);
                    builder.addKeywords(ValidatorTypeCode.getNonFormatKeywords(v6));
                    builder.addKeywords(Arrays.asList(new NonValidationKeyword[]{new NonValidationKeyword("$schema"),
                            new NonValidationKeyword("$id"), new NonValidationKeyword("title"),
                            new NonValidationKeyword("description"), new NonValidationKeyword("default"),
                            new NonValidationKeyword("definitions")}));
                    JsonMetaSchema metaSchema = builder.build();
                    ObjectMapper mapper = new ObjectMapper();
                    HashMap<String, UriFactory> uriFactories = new HashMap<>();
                    HashMap uriFetchers = new HashMap<>();
                    HashMap metaSchemas = new HashMap<>();
                    HashMap mappings = new HashMap<>();
                    UrlFactory urlFactory = new UrlFactory();
                    for (String scheme : UrlFactory.SCHEMES) {
                        uriFactories.put(scheme, urlFactory);
                    }
                    UrlFetcher urlFetcher = new UrlFetcher();
                    for (String scheme : UrlFetcher.SCHEMES) {
                        uriFetchers.put(scheme, urlFetcher);
                    }
                    ClasspathUrlFactory classpathFactory = new ClasspathUrlFactory();
                    ClasspathUrlFetcher classpathFetcher = new ClasspathUrlFetcher();
                    for (String scheme : ClasspathUrlFactory.SCHEMES) {
                        uriFactories.put(scheme, classpathFactory);
                        uriFetchers.put(scheme, classpathFetcher);
                    }
                    String metaSchemaUri = metaSchema.a;
                    metaSchemas.put(metaSchemaUri, metaSchema);
                    factory = new JsonSchemaFactory(mapper, metaSchemaUri, new UriSchemeFactory(uriFactories),
                            new UriSchemeFetcher(uriFetchers), metaSchemas, mappings, null);
                } else {
                    // Draft 4 names its identifier keyword "id" rather than "$id", so both the
                    // builder setting and the non-validation list differ from the other branches.
                    JsonMetaSchema.Builder builder = new JsonMetaSchema.Builder("http://json-schema.org/draft-04/schema#");
                    builder.d = "id";
                    builder.addFormats(JsonMetaSchema.V4.a);
                    builder.addKeywords(ValidatorTypeCode.getNonFormatKeywords(flag));
                    builder.addKeywords(Arrays.asList(new NonValidationKeyword[]{new NonValidationKeyword("$schema"),
                            new NonValidationKeyword("id"), new NonValidationKeyword("title"),
                            new NonValidationKeyword("description"), new NonValidationKeyword("default"),
                            new NonValidationKeyword("definitions")}));
                    JsonMetaSchema metaSchema = builder.build();
                    ObjectMapper mapper = new ObjectMapper();
                    HashMap<String, UriFactory> uriFactories = new HashMap<>();
                    HashMap uriFetchers = new HashMap<>();
                    HashMap metaSchemas = new HashMap<>();
                    HashMap mappings = new HashMap<>();
                    UrlFactory urlFactory = new UrlFactory();
                    for (String scheme : UrlFactory.SCHEMES) {
                        uriFactories.put(scheme, urlFactory);
                    }
                    UrlFetcher urlFetcher = new UrlFetcher();
                    for (String scheme : UrlFetcher.SCHEMES) {
                        uriFetchers.put(scheme, urlFetcher);
                    }
                    ClasspathUrlFactory classpathFactory = new ClasspathUrlFactory();
                    ClasspathUrlFetcher classpathFetcher = new ClasspathUrlFetcher();
                    for (String scheme : ClasspathUrlFactory.SCHEMES) {
                        uriFactories.put(scheme, classpathFactory);
                        uriFetchers.put(scheme, classpathFetcher);
                    }
                    String metaSchemaUri = metaSchema.a;
                    metaSchemas.put(metaSchemaUri, metaSchema);
                    factory = new JsonSchemaFactory(mapper, metaSchemaUri, new UriSchemeFactory(uriFactories),
                            new UriSchemeFetcher(uriFetchers), metaSchemas, mappings, null);
                }
            }
        }

        // The name may be a plain file name such as "coverage.json"; subfolders are reached by
        // changing baseDir, not by putting a path in the name.
        File schemaFile = new File(this.baseDir, name);

        // A missing file returns null instead of throwing, so every caller checks the schema for
        // null before relying on it.
        if (schemaFile.exists()) {
            InputStream is = null;

            try {
                is = new FileInputStream(schemaFile);
            } catch (FileNotFoundException e) {
            }

            try {
                JsonNode schemaNode = factory.a.readTree(is);
                return factory.a(null, schemaNode, null);
            } catch (IOException e) {
                // Read or parse failures are logged and then rethrown wrapped in
                // JsonSchemaException instead of returning null.
                JsonSchemaFactory.f.error("Failed to load json schema!", e);
                throw new JsonSchemaException(e);
            }
        }

        return null;
    }

    /**
     * Copies one text asset to newPath and replaces every "##" in it with the file URL of the
     * copy, so schemas can point at their own location; returns true only if every step completes,
     * and any exception gives false.
     */
    public final boolean copyAsset(AssetManager assetManager, String fromAssetPath, String newPath) {
        Boolean keepTestFile = false;

        try {
            InputStream in = assetManager.open(fromAssetPath);
            File outFile = new File(newPath);
            // createNewFile is false when the file already exists; that value is only logged, and
            // the stream opened next overwrites the file either way.
            Boolean result = outFile.createNewFile();
            Log.logger.log("File created: %S", new Object[]{result});
            OutputStream out = new FileOutputStream(newPath);
            // For a copy at /data/x/schemas/a.json this gives a "file:" URL of that path, which
            // then replaces each "##".
            String fileUrl = outFile.toURI().toURL().toString();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));

            // The "##" placeholder is replaced by the URL of the copied file
            String nextLine;
            while((nextLine = reader.readLine()) != null) {
                // readLine strips the line terminator and write adds none back, so the copy holds
                // the input lines joined end to end.
                nextLine = nextLine.replace("##", fileUrl);
                writer.write(nextLine);
            }

            writer.close();
            reader.close();
            in.close();
            out.flush();
            out.close();
            keepTestFile = true;
        } catch (Exception e) {
        }

        return keepTestFile;
    }

    /**
     * Validates one node against the current schema and returns true only when no messages were
     * produced; a null node returns false and leaves errors untouched.
     */
    public final boolean validateNode(JsonNode node, Boolean buildErrorsList) {
        boolean isValid = false;
        if (node != null) {
            // The node is passed as both the instance and the root, with "$" as the path that
            // reported messages start from.
            Set<ValidationMessage> schemaErrors = this.schema.validate(node, node, "$");
            isValid = schemaErrors.isEmpty();

            // When buildErrorsList is false the messages are dropped and only the boolean result
            // is kept.
            if (buildErrorsList) {
                if (this.errors == null) {
                    this.errors = schemaErrors;
                } else {
                    this.errors.addAll(schemaErrors);
                }
            }
        }

        return isValid;
    }

    /**
     * Returns the result of the coverage.json check alone, or false when the text cannot be
     * parsed. Feature, diagnostics and test checks only add messages to errors.
     */
    public boolean validateJson(String json) {
        Log.logger.log("validating Json.", new Object[0]);
        // Starts true, but the value returned is always taken from the root check below, or false
        // on a parse failure.
        boolean isValid = true;
        // Saved so baseDir can be restored at the end no matter which subfolder the feature checks
        // left it in.
        File rootDir = this.baseDir;

        try {
            ObjectMapper mapper = new ObjectMapper();
            JsonNode root = mapper.readTree(json);
            // Loaded from the schemas root before any subfolder change, so coverage.json must sit
            // directly in baseDir.
            this.schema = this.loadSchema("coverage.json");
            // The root check does not collect errors; only the deeper checks below record
            // messages.
            isValid = this.validateNode(root, false);




            if (!isValid) {
                // The baseDir field is reassigned here, and again for "dd" and "tests"; it is set
                // back after the dd checks and when this method returns.
                this.baseDir = new File(this.baseDir, "features");
                if (root != null) {
                    // A root with no "features" member skips all feature checks; a non-array value
                    // is still walked by index through size and get.
                    JsonNode featuresList = root.get("features") != null ? root.get("features") : null;
                    if (featuresList == null) {
                        Log.logger.log("Features Json Object is null. So, ignoring the json as it doesn't contain any features.", new Object[0]);
                    } else {
                        for (int i = 0; i < featuresList.size(); ++i) {
                            JsonNode feature = featuresList.get(i);
                            if (feature != null) {
                                // A feature named "my-feature" loads "my_feature.json"; a feature
                                // without a name loads ".json", which normally does not exist, so
                                // it is skipped.
                                String featureName = feature.get("name") != null ? feature.get("name").asText() : "";
                                featureName = featureName.replace("-", "_") + ".json";
                                this.schema = this.loadSchema(featureName);
                                if (this.schema != null) {
                                    // The name test ignores case, so "DD" also selects the
                                    // diagnostics path.
                                    Boolean isDfltDiagnostics = featureName.equalsIgnoreCase("dd.json");
                                    // The dd feature's own messages are not collected. Its nested
                                    // checks run only when that check fails and a "configuration"
                                    // member is present, and the result of every other feature is
                                    // ignored apart from its messages.
                                    if (!this.validateNode(feature, !isDfltDiagnostics) && isDfltDiagnostics && feature.get("configuration") != null) {
                                        JsonNode config = feature.get("configuration");
                                        JsonNode testsList = config.get("backgroundDiagnostics");
                                        // Kept so baseDir returns to the features folder for the
                                        // next feature after the dd checks.
                                        File featuresDir = this.baseDir;
                                        this.baseDir = new File(this.baseDir, "dd");
                                        this.schema = this.loadSchema("backgroundDiagnostics.json");
                                        if (this.schema != null) {
                                            // A missing "backgroundDiagnostics" member gives null
                                            // here, which validateNode reports as invalid without
                                            // adding messages.
                                            this.validateNode(testsList, true);
                                            // Called while baseDir points at features/dd, so test
                                            // schemas are read from features/dd/tests.
                                            this.validateTests(config);
                                         }
                                        this.baseDir = featuresDir;
                                    }
                                }
                            } else {
                                Log.logger.log("Feature Json Object is Null. So, ignoring the Json validation for this feature.", new Object[0]);
                            }
                        }
                    }
                } else {
                    Log.logger.log("JsonNode is null. ignoring the Json for validation as it is null.");
                }
            }
        } catch (IOException e) {
            // Only read and parse errors from readTree land here. The root result is replaced with
            // false, and baseDir is still restored below.
            isValid = false;
        }

        this.baseDir = rootDir;
        return isValid;
    }

    /**
     * Validates each entry of config's "tests" array against its own schema, collecting all
     * messages, and returns true only if every test passes. It leaves baseDir pointing at the
     * "tests" subfolder, so the caller must restore it.
     */
    public final Boolean validateTests(JsonNode config) {
        JsonNode testsList = config.get("tests");
        // Expects config to contain a "tests" member. An empty array runs no checks and returns
        // true.
        int totalTests = testsList.size();
        this.baseDir = new File(this.baseDir, "tests");
        boolean isValid = true;

        for (int i = 0; i < totalTests; ++i) {
            JsonNode test = testsList.get(i);
            String testName = test.get("id").asText();
            String schemaName;
            // A test with "parameters" and id "net.ping" loads "net_ping.json"; a test without
            // parameters loads the shared "test_no_params.json".
            if (test.get("parameters") != null) {
                schemaName = testName.replace(".", "_");
                schemaName = schemaName + ".json";
            } else {
                schemaName = "test_no_params.json";
            }

            this.schema = this.loadSchema(schemaName);
            Boolean isTestValid = this.validateNode(test, true);
            // Every test is still validated after a failure, so messages from all tests are
            // collected and not just up to the first invalid one.
            isValid = isValid && isTestValid;
        }

        return isValid;
    }

    /**
     * Recursively copies an asset folder into newPath, creating the target folders first, and
     * returns true only if every file and subfolder copy succeeds; any exception gives false.
     */
    public final boolean copyAssets(AssetManager assetManager, String fromAssetPath, String newPath) {
        boolean keepTestFile = false;

        try {
            String[] files = assetManager.list(fromAssetPath);
            boolean res = true;
            File newRootPath = new File(newPath);
            // The target folder must exist before copyAsset creates files inside it.
            newRootPath.mkdirs();
            String[] entries = files;
            int count = files.length;

            // Entries containing a dot are treated as files, the rest as folders
            for(int i = 0; i < count; ++i) {
                String file = entries[i];
                // An entry like "dd.json" is copied as a file, while "features" is copied as a
                // folder; a folder whose name contains a dot would be treated as a file.
                if (file.contains(".")) {
                    // The &= keeps going after a failed copy, so the remaining entries are still
                    // copied but the result stays false.
                    res &= this.copyAsset(assetManager, fromAssetPath + "/" + file, newPath + "/" + file);
                } else {
                    res &= this.copyAssets(assetManager, fromAssetPath + "/" + file, newPath + "/" + file);
                }
            }

            keepTestFile = res;
        } catch (Exception e) {
        }

        return keepTestFile;
    }
    /**
     * Copies the "schemas" asset folder into filesDir/schemas on every construction and sets that
     * folder as the starting baseDir used by validateJson.
     */
    public SchemaValidator(Context context) {
        AssetManager assetManager = context.getAssets();
        File rootPath = context.getFilesDir();
        this.baseDir = new File(rootPath, "schemas");
        this.copyAssets(assetManager, "schemas", this.baseDir.getPath());
    }
}
