package com.caldelin.uvpplayer.tracking;

import android.content.Context;

import com.galsavio.android.uvp.player.config.ConfigManager;
import com.galsavio.android.uvp.player.config.dao.Module;
import com.galsavio.android.uvp.player.config.dao.Value;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Keeps per player the parsed module parameters, the declared data types and the evaluated copies.
 * The expected order is load, then process, then getValue.
 */
public class TrackingConfig {

  /**
   * Field TAG - String
   */
  private static final String TAG = TrackingConfig.class.getName();

  /**
   * Field thisInstance - TrackingConfig
   */
  private static TrackingConfig thisInstance;

  /**
   * Field optimizelyTrackingKeys - String
   */
  private static String optimizelyTrackingKeys;

  /**
   * Field moduleMap - Map<String,Map<String,Object>>
   */
  private final Map<String, Map<String, Object>> moduleMap = new HashMap<String, Map<String, Object>>();
  /**
   * Field moduleTypeMap - Map<String,Map<String,Map<String,String>>>
   */
  private final Map<String, Map<String, Map<String, String>>> moduleTypeMap = new HashMap<String, Map<String, Map<String, String>>>();
  /**
   * Field processedMap - Map<String,Map<String,Map<String,Object>>>
   */
  private final Map<String, Map<String, Map<String, Object>>> processedMap = new HashMap<String, Map<String, Map<String, Object>>>();

  /**
   * Constructor for TrackingConfig
   */
  private TrackingConfig() {
    super();
  }

  /**
   * Method getInstance returns the singleton instance of TrackingConfig
   * 
   * @return TrackingConfig
   */
  public static TrackingConfig getInstance() {
    // Lazily created on first use. The load methods always go through this shared instance.
    if (thisInstance == null) {
      thisInstance = new TrackingConfig();
    }

    return thisInstance;
  }

  public static void useTrackers(String playerId,Map<String, String> trackingClassMap) {
    UVPAPI.getInstance().setTrackingClassMapping(playerId,trackingClassMap);
  }

  public boolean loadTrackingConfiguration(String playerId,String sourceOrUrl, Context context) {

    boolean status = true;
    try {
      if (sourceOrUrl.startsWith("https://") || sourceOrUrl.startsWith("http://")) {
        TrackingConfig.getInstance().loadByUrl(playerId,context, sourceOrUrl);
      } else {
        TrackingConfig.getInstance().loadByContent(playerId,sourceOrUrl);
      }
    } catch (Exception e) {
      // Every failure, from download or parsing, becomes false, and the exception is discarded.
      status = false;
    }

    return status;
  }

  /**
   * Method loadByUrl - download JSON file from
   * url 'configUrl' and push the downloaded
   * content to 'loadByContent'.
   * 
   * @param context Context
   * @param configUrl String
   * @return boolean
   * @throws Exception
   */
  public boolean loadByUrl(String playerId,Context context, String configUrl) throws Exception {
    String content = Util.loadContentFromUrl(playerId,context, configUrl);

    return this.loadByContent(playerId,content);
  }

  public boolean loadByContent(String playerId,String content) throws Exception {
    try {
      if (content == null) {
        throw new Exception("Empty Config");
      }

      if (content.trim().length() == 0) {
        throw new Exception("Empty Config");
      }

      // The raw content reaches ConfigManager before parsing, so it is stored even when the JSON
      // turns out to be invalid.
      ConfigManager.getInstance().setContent(playerId,content);

      Map<String, Object> modules = new HashMap<String, Object>();
      // The player's maps are replaced before parsing. A later failure leaves them empty or partly
      // filled, not holding the previous config. processedMap is not cleared here.
      moduleMap.put(playerId, modules);

      Map<String, Map<String, String>> moduleTypes = new HashMap<String, Map<String, String>>();
      moduleTypeMap.put(playerId, moduleTypes);

      JSONObject configObject = new JSONObject(content);

      Iterator<String> keys = configObject.keys();

      while (keys.hasNext()) {
        String moduleName = keys.next();
        LogManager.getInstance().debug(TAG, Util.concatenate("Processing Module: ",moduleName, " for Player: ",playerId));
        if (configObject.has(moduleName)) {
          JSONObject moduleConfigObject = configObject.getJSONObject(moduleName);
          if (moduleConfigObject != null) {
            boolean enabled = true;
            if (moduleConfigObject.has(ENABLED_NAME)) {
              // A module without "enabled" counts as enabled. Disabled modules are neither
              // registered nor stored, so process later does nothing for them.
              enabled = moduleConfigObject.getBoolean(ENABLED_NAME);
            }
            if (enabled) {
              String category = EMPTY_STRING;
              if (moduleConfigObject.has(CATEGORY_NAME)) {
                String moduleCategory = moduleConfigObject.getString(CATEGORY_NAME);
                category = moduleCategory;
              }

              Module module = new Module(moduleName, category);
              module.setEnabledFlag(true);

              // Add this module to the list of modules to process
              try {
                // A module that ConfigManager rejects is skipped and gets no params entry.
                ConfigManager.getInstance().addModule(playerId,module);
              } catch (Exception e) {
                continue;
              }

              Map<String, Object> module_params = new HashMap<String, Object>();

              // The map is registered before it is filled, so a module without "params" still has
              // an empty entry and is still processed.
              modules.put(moduleName, module_params);

              if (moduleConfigObject.has(PARAMS_NAME)) {
                // "params" and each module entry must be JSON objects. Anything else throws and
                // aborts the whole load.
                JSONObject paramsObject = (JSONObject) moduleConfigObject.get(PARAMS_NAME);

                // Process all the parameters
                Iterator<String> paramKeys = paramsObject.keys();
                while (paramKeys.hasNext()) {
                  String paramKey = paramKeys.next();

                  // "dataType" is not kept as a parameter. Its entries map parameter names to
                  // "int", "boolean" or "float", keyed by the full field name used in getValue.
                  // Each type value must be a string.
                  if (paramKey.equals(DATA_TYPE_NAME)) {
                    Map<String, String> dataTypeMap = new HashMap<String, String>();
                    moduleTypes.put(moduleName, dataTypeMap);

                    JSONObject dataTypes = (JSONObject) paramsObject.get(paramKey);
                    Iterator<String> dataTypeKeys = dataTypes.keys();

                    while (dataTypeKeys.hasNext()) {
                      String dataTypeName = dataTypeKeys.next();
                      String dataTypeType = (String) dataTypes.get(dataTypeName);
                      dataTypeMap.put(dataTypeName, dataTypeType);
                    } // END WHILE
                    continue;
                  } // END IF : dataTypes

                  // Only String, Boolean, Integer, decimal and object values are kept; decimals are
                  // stored as Float. Arrays, nulls and numbers the parser returns as Long are not copied.
                  if (paramsObject.get(paramKey) instanceof String) {
                    module_params.put(paramKey, paramsObject.get(paramKey));
                  } else if (paramsObject.get(paramKey) instanceof Boolean) {
                    module_params.put(paramKey, paramsObject.get(paramKey));
                  } else if (paramsObject.get(paramKey) instanceof Integer) {
                    module_params.put(paramKey, paramsObject.get(paramKey));
                  } else if (paramsObject.get(paramKey) instanceof Float || paramsObject.get(paramKey) instanceof Double) {
                    module_params.put(paramKey, ((Number) paramsObject.get(paramKey)).floatValue());
                  } else if (paramsObject.get(paramKey) instanceof JSONObject) {
                    Map<String, Object> param_map = new HashMap<String, Object>();
                    module_params.put(paramKey, param_map);

                    JSONObject property_map = (JSONObject) paramsObject.get(paramKey);

                    Iterator<String> pKeys = property_map.keys();
                    while (pKeys.hasNext()) {
                      String newKey = pKeys.next();
                      // Nested keys are stored with their parent prefix. params {"ad": {"id":
                      // "x"}} become module_params["ad"] = {"ad.id": "x"}. Only one level is
                      // flattened; deeper values are kept as parsed.
                      param_map.put(paramKey + PARAM_SEPARATOR + newKey, property_map.get(newKey));
                    } // END WHILE
                  }
                }
              }
            }
          }
        }
      } // WHILE END

      // The completed event is sent only after every module is parsed. Any exception above skips
      // it.
      ConfigManager.getInstance().sendLoadCompletedEvent(playerId);

      return true;
      
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Method replace - this method will replace
   * all occurances of the variableMap items with
   * the values in valueMap in the source and
   * return the new replaced string
   * 
   * @param source String
   * @param variableMap String
   * @param valueMap Map<String,Object>
   * @return String
   */
  private String replace(String source, String variableMap, Map<String, Object> valueMap) {
    String sourceString = source;

    if (variableMap == null || valueMap == null) {
      return sourceString;
    }

    Set<String> keys = valueMap.keySet();

    /* Replace the objects in variables that match */
    for (String key : keys) {
      // Variables have the form "{prefix.key}". "{config.siteId}" with valueMap {siteId: 42}
      // becomes "42". A null value is written as "null".
      String variableName = VARIABLE_PREFIX + variableMap + PARAM_SEPARATOR + key + VARIABLE_SUFFIX;
      /* Keep doing replacement as there could be instances of the variable in
       * the string more than once that need to be replaced */
      while (sourceString.contains(variableName)) {
        /* Replace exact matches */
        sourceString = sourceString.replace(variableName, "" + valueMap.get(key));
      }
    }

    return sourceString;
  }

  /**
   * Field ENABLED_NAME - String
   */
  private static final String ENABLED_NAME = "enabled";
  /**
   * Field CATEGORY_NAME - String
   */
  private static final String CATEGORY_NAME = "category";
  /**
   * Field PARAMS_NAME - String
   */
  private static final String PARAMS_NAME = "params";
  /**
   * Field PARAM_SEPARATOR - String
   */
  private static final String PARAM_SEPARATOR = ".";
  /**
   * Field DATA_TYPE_NAME - String
   */
  private static final String DATA_TYPE_NAME = "dataType";
  /**
   * Field CONFIG_VARIABLE_PREFIX - String
   */
  private static final String CONFIG_VARIABLE_PREFIX = "config";
  /**
   * Field CONTEXT_VARIABLE_PREFIX - String
   */
  private static final String CONTEXT_VARIABLE_PREFIX = "context";
  /**
   * Field DATA_VARIABLE_PREFIX - String
   */
  private static final String DATA_VARIABLE_PREFIX = "data";
  /**
   * Field VARIABLE_PREFIX - String
   */
  private static final String VARIABLE_PREFIX = "{";
  /**
   * Field VARIABLE_SUFFIX - String
   */
  private static final String VARIABLE_SUFFIX = "}";

  /**
   * Field ERROR_NO_PROCESSED_CONFIG - String
   */
  private static final String ERROR_NO_PROCESSED_CONFIG = "No Processed Config";
  private static final String ERROR_EMPTY_CONFIG = "Empty Config";
  /**
   * Field ERROR_NO_CONFIG_LOADED - String
   */
  private static final String ERROR_NO_CONFIG_LOADED = "No Config Loaded";
  
  /**
   * Field ERROR_PARAMETER_NOT_FOUND - String
   */
  private static final String ERROR_PARAMETER_NOT_FOUND = "Parameter Not Found";


  /**
   * Field TRUE_VALUE - String
   */
  private static final String TRUE_VALUE = "true";
  /**
   * Field FALSE_VALUE - String
   */
  private static final String FALSE_VALUE = "false";

  /**
   * Field LOGICAL_AND_OPERATOR_CHECK - String
   */
  private static final String LOGICAL_AND_OPERATOR_CHECK = "&&";
  /**
   * Field LOGICAL_OR_OPERATOR_CHECK - String
   */
  private static final String LOGICAL_OR_OPERATOR_CHECK = "||";

  /**
   * Field TERNARY_OPERATOR_CHECK - String
   */
  private static final String TERNARY_OPERATOR_CHECK = "?";
  /**
   * Field TERNARY_OPERATOR_SEPARATOR - String
   */
  private static final String TERNARY_OPERATOR_SEPARATOR = ":";
  /**
   * Field SELECTOR_CHECK - String
   */
  private static final String SELECTOR_CHECK = "|";

  /**
   * Field EMPTY_STRING - String
   */
  private static final String EMPTY_STRING = "";

  /**
   * Method processExpression - process the
   * expression in 'exp' and return the result
   * 
   * @param exp String
   * @return String
   */
  private String processExpression(String exp) {
    String expression = exp.trim();

    String returnExp = expression;

    // Operators are checked in a fixed order: ternary, then '||', then '&&', then the '|'
    // selector. '||' must be tested before '|' because it contains it. Each operator splits at its
    // first occurrence, so "a && b && c" recurses on "a" and "b && c".
    if (expression.contains(TERNARY_OPERATOR_CHECK) && expression.contains(TERNARY_OPERATOR_SEPARATOR)) {
      /* Processing Ternary expression */

      /* Determine the first ? */

      int questionpos = expression.indexOf(TERNARY_OPERATOR_CHECK);

      /* Now determine the first : after the position of ? on the rest of the
       * expression */
      int colonpos = expression.indexOf(TERNARY_OPERATOR_SEPARATOR, questionpos);

      if (questionpos > 0 && colonpos > 0) {
        // The condition must start after index 0. Example: "true ? a : b" gives "a". The colon
        // search starts at the '?', so a nested ternary in the first branch is split at its first
        // colon.
        String condition = processExpression(expression.substring(0, questionpos).trim());

        String button1 = expression.substring(questionpos + 1, colonpos).trim();
        String button2 = expression.substring(colonpos + 1).trim();

        if (condition.equals(TRUE_VALUE)) {
          return processExpression(button1).trim();
        } else if (condition.equals(FALSE_VALUE)) {
          return processExpression(button2).trim();
        }
      }
    } else if (expression.contains(LOGICAL_OR_OPERATOR_CHECK)) {
      /* Processing ORed expression */
      String datapart = expression.substring(0, expression.indexOf(LOGICAL_OR_OPERATOR_CHECK));
      String resultpart = expression.substring(expression.indexOf(LOGICAL_OR_OPERATOR_CHECK) + 2);

      // Each side counts as true only when it evaluates to exactly "true". The result is always
      // "true" or "false".
      String result = processExpression(datapart).trim();
      if (result.equals(TRUE_VALUE)) {
        return TRUE_VALUE;
      } else {
        result = processExpression(resultpart).trim();
        if (result.equals(TRUE_VALUE)) {
          return TRUE_VALUE;
        } else {
          /* If the data part and the result parts are not true,
            then there is no way the result is true */
          returnExp = FALSE_VALUE;
        }
      }
    } else if (expression.contains(LOGICAL_AND_OPERATOR_CHECK)) {
      /* Processing Anded expression */
      String datapart = expression.substring(0, expression.indexOf(LOGICAL_AND_OPERATOR_CHECK));
      String resultpart = expression.substring(expression.indexOf(LOGICAL_AND_OPERATOR_CHECK) + 2);

      String result = processExpression(datapart).trim();
      if (result.equals(TRUE_VALUE)) {
        if (processExpression(resultpart).trim().equals(TRUE_VALUE)) {
          return TRUE_VALUE;
        } else {
          returnExp = FALSE_VALUE;
        }
      } else {
        /* Since the datapart of the expression was false, then the whole
         * expression can not be true */
        returnExp = FALSE_VALUE;
      }
    } else if (expression.contains(SELECTOR_CHECK)) {
      /* Processing selection in expression */
      int selectionchar_pos = expression.indexOf(SELECTOR_CHECK);
      // The selector returns the text before the first '|', or the text after it when the left
      // side is empty. With "{data.title}|Untitled", an empty title gives "|Untitled" and so
      // "Untitled"; a title of "News" gives "News|Untitled" and so "News".
      if (selectionchar_pos == 0) {
        /* If the first char is the selection char, then return the rest of the
           string expression */
        if (expression.length() > 1) {
          return expression.substring(selectionchar_pos + 1).trim();
        } else {
          return EMPTY_STRING;
        }
      } else {
        return expression.substring(0, selectionchar_pos).trim();
      }
    }

    return returnExp.trim();
  }

  /**
   * Method applyRules - process the
   * expressions in contextMap,valueMap, and dataMap
   * and applies rules to it.
   * 
   * @param expression String
   * @param contextMap Map<String,Object>
   * @param valueMap Map<String,Object>
   * @param dataMap Map<String,Object>
   * @return Object
   */
  private Object applyRules(String expression, Map<String, Object> contextMap, Map<String, Object> valueMap,
      Map<String, Object> dataMap) {
    Object returnValue = expression.trim();

    // Only values with both braces are evaluated. A plain value such as "a|b" is returned trimmed
    // and is not treated as an expression.
    if (expression.contains(VARIABLE_PREFIX) && expression.contains(VARIABLE_SUFFIX)) {
      // Replacement order is context, then config, then data.
      String exp = replace(expression.trim(), CONTEXT_VARIABLE_PREFIX, contextMap);

      exp = replace(exp, CONFIG_VARIABLE_PREFIX, valueMap);

      exp = replace(exp, DATA_VARIABLE_PREFIX, dataMap);

      /* Now attempt to process the expression if there are more variables that
       * were not replaced */
      String value = exp;

      // A single unresolved variable anywhere turns the whole value into "undefined", not just
      // that token. For example, "{context.a}|{data.b}" with no "b" in dataMap gives "undefined".
      if (value.contains(VARIABLE_PREFIX) && value.contains(VARIABLE_SUFFIX)) {
        value = UNDEFINED_VALUE;
      }

      returnValue = processExpression(value);
    } // ENDIF
    return returnValue;
  }

  /**
   * Method copyMap - copies a map from m1
   * to a newly instantiated m2
   * 
   * @param m1 Map<String,Object>
   * @return Map<String,Object>
   */
  private Map<String, Object> copyMap(Map<String, Object> m1) {
    // Nested maps are copied recursively so that process can overwrite their values. Null values
    // are dropped; other values are shared, not copied.
    Map<String, Object> m2 = new HashMap<String, Object>();

    Set<String> keys = m1.keySet();

    for (String key : keys) {
      /* Map keys should only be of Type String as that is what the
      configuration file defines */
      if (m1.get(key) instanceof String) {
        m2.put(key, m1.get(key));
      } else if (m1.get(key) instanceof Map<?, ?>) {
        Map<String, Object> nestedMap = copyMap((Map<String, Object>) m1.get(key));
        m2.put(key, nestedMap);
      } else if (m1.get(key) == null) {
        continue;
      } else {
        m2.put(key, m1.get(key));
      }
    }

    return m2;
  }

  /**
   * Method process - this method will match
   * the 'moduleName' with the processed moduleMap, and
   * will process the items in the map using
   * 'contextMap', 'valueMap', and 'dataMap' as the
   * source of values.
   * 
   * @param playerId String 
   * @param moduleName String
   * @param contextMap Map<String,Object>
   * @param valueMap Map<String,Object>
   * @param dataMap Map<String,Object>
   * @throws Exception
   * @see #{@link TrackingConfig#copyMap(Map)}
   */
  public void process(String playerId,
                      String moduleName,
                      Map<String, Object> contextMap,
                      Map<String, Object> valueMap,
                      Map<String, Object> dataMap) throws Exception {
    
    // process requires a prior successful load for this player.
    if ( moduleMap.get(playerId)==null ) {
      throw new Exception(ERROR_NO_CONFIG_LOADED);
    }
    
    Map<String, Object> module_params = moduleMap.get(playerId);
    
    if (module_params == null) {
      return;
    }

    if (module_params.get(moduleName) != null) {
      // Processing works on a deep copy, so moduleMap keeps the unevaluated templates and every
      // call starts again from them with the new context, config and data values.
      Map<String, Object> moduleParams = copyMap((Map<String, Object>) module_params.get(moduleName));

      /* Now process the module depending on the type of item in the parameter
       * Strings will be processed, Maps will go one level deeper for processing
       * since all the items under Maps are Strings */
      Set<String> moduleParamKeys = moduleParams.keySet();
      for (String moduleParamKey : moduleParamKeys) {
        if (moduleParams.get(moduleParamKey) instanceof String) {
          // Putting a value under an existing key does not change a HashMap's structure, so
          // overwriting while iterating keySet does not throw ConcurrentModificationException.
          moduleParams.put(moduleParamKey, applyRules((String) moduleParams.get(moduleParamKey), contextMap, valueMap, dataMap));
        } else if (moduleParams.get(moduleParamKey) instanceof Map<?, ?>) {
          Map<String, Object> moduleParamMap = (Map<String, Object>) moduleParams.get(moduleParamKey);

          if (moduleParamMap == null) {
            continue;
          }

          Set<String> moduleParamMapKeys = moduleParamMap.keySet();
          for (String moduleParamMapKey : moduleParamMapKeys) {
            if (moduleParamMap.get(moduleParamMapKey) instanceof String) {
              moduleParamMap.put(moduleParamMapKey, applyRules((String) moduleParamMap.get(moduleParamMapKey), contextMap, valueMap, dataMap));
            }
          }
        } else if (moduleParams.get(moduleParamKey) == null) {
          /* Do Nothing */
          continue;
        } else {
          moduleParams.put(moduleParamKey, moduleParams.get(moduleParamKey));
        }
      }

      /* Add the processed module to the list of processed modules */
      if ( processedMap.get(playerId)==null ) {
        Map<String, Map<String, Object>> playerProcess = new HashMap<String, Map<String,Object>>();
        processedMap.put(playerId, playerProcess);
        playerProcess.put(moduleName, moduleParams);
      }
      else {
        Map<String, Map<String, Object>> playerProcess = processedMap.get(playerId);
        if ( playerProcess != null ) {
          playerProcess.put(moduleName, moduleParams);
        }
      }
    }
  }

  /**
   * Method getValue returns the Value found in the config for 'playerId' and
   * under 'moduleName' and parameter names in 'fieldName', or defaultValue if
   * nothing found
   * 
   * @param playerId String 
   * @param moduleName String
   * @param fieldName String
   * @param defaultValue Object
   * @return Value
   * @throws Exception
   */
  public Value getValue(String playerId, String moduleName, String fieldName, Object defaultValue) throws Exception {
    String originalFieldName = fieldName;
    String param = originalFieldName;
    
    // getValue requires process to have run for this player at least once.
    if ( processedMap.get(playerId)==null ) {
      throw new Exception( ERROR_NO_PROCESSED_CONFIG );
    }
    
    Map<String, Map<String, Object>> playerMap = processedMap.get(playerId);
    
    if (playerMap == null) {
      return null;
    }

    if (playerMap.get(moduleName) != null) {
      Map<String, Object> paramsMap = playerMap.get(moduleName);

      if (paramsMap != null) {
        // Only the part before the first dot selects the parameter. If that parameter is a map,
        // the lookup continues inside it.
        if (fieldName.contains(PARAM_SEPARATOR)) {
          param = fieldName.substring(0, fieldName.indexOf(PARAM_SEPARATOR));
        }

        if (paramsMap.get(param) != null) {
          Map<String, Map<String, String>> playerTypeMap = moduleTypeMap.get(playerId);
          
          if (playerTypeMap == null) {
            return null;
          }

          Object paramsObject = paramsMap.get(param);

          Map<String, Object> paramsMapToUse = paramsMap;

          if (paramsObject instanceof Map<?, ?>) {
            paramsMapToUse = (Map<String, Object>) paramsObject;
          }

          Value value = getValueInternal(moduleName,playerTypeMap, originalFieldName, paramsMapToUse);

          if (value != null) {

            return value;
          }
        }
      }
    }

    // A missing parameter yields the default, wrapped in a Value. With no default given, it throws
    // instead.
    if (defaultValue == null) {
      throw new Exception(ERROR_PARAMETER_NOT_FOUND);
    }

    return new Value(defaultValue);
  }

  /**
   * Method getValueInternal - get internal values for getValue method
   * 
   * @param moduleName String
   * @param playerModuleTypeMap Map<String,Map<String,String>>
   * @param originalFieldName String
   * @param paramsMapToUse Map<String,Object>
   * @return Value
   */
  private Value getValueInternal(String moduleName, Map<String, Map<String, String>> playerModuleTypeMap, String originalFieldName,
      Map<String, Object> paramsMapToUse) {
    
    if (playerModuleTypeMap.get(moduleName) != null) {
      Map<String, String> dataTypeMap = playerModuleTypeMap.get(moduleName);

      // The full field name is the key, matching the prefixed keys stored for nested params.
      Object obj = paramsMapToUse.get(originalFieldName);

      if (dataTypeMap == null) {
        return new Value(obj);
      }

      if (dataTypeMap.get(originalFieldName) != null) {
        String type = dataTypeMap.get(originalFieldName);
        /* Add in type conversions here so that the getValue will return
         * something other than a String */
        if (type == null || obj == null) {
          return new Value(obj);
        }

        // An unresolved value from applyRules stays the string "undefined" and is never converted.
        if (obj.equals("undefined")) {
          return new Value(obj);
        }
        
        switch (type) {
          case TYPE_INTEGER:
            // Conversions parse the value's text form. Unparsable text throws
            // out of getValue. Boolean.valueOf gives false for anything but "true", ignoring case.
            // An unknown type name falls through to the plain lookup below.
            Integer iparam = Integer.valueOf(String.valueOf(obj));
            return new Value(iparam);
          case TYPE_BOOLEAN:
            Boolean bparam = Boolean.valueOf(String.valueOf(obj));
            return new Value(bparam);
          case TYPE_FLOAT:
            Float fparam = Float.valueOf(String.valueOf(obj));
            return new Value(fparam);
        }
      }
    }

    // The full field name is used here, which matches the prefixed keys stored for nested params,
    // such as "ad.id".
    Object obj = paramsMapToUse.get(originalFieldName);

    if (obj instanceof String) {
      return new Value((String) obj);
    } else if (obj instanceof Boolean) {
      return new Value((Boolean) obj);
    } else if (obj instanceof Integer) {
      return new Value((Integer) obj);
    } else if (obj instanceof Float) {
      return new Value((Float) obj);
    }

    // Maps and other types give null, so getValue falls back to the default.
    return null;
  }

  /**
   * Field TYPE_BOOLEAN - String
   */
  private static final String TYPE_BOOLEAN = "boolean";
  /**
   * Field TYPE_INTEGER - String
   */
  private static final String TYPE_INTEGER = "int";
  /**
   * Field TYPE_FLOAT - String
   */
  private static final String TYPE_FLOAT = "float";
/**
 * Field UNDEFINED_VALUE - String
 */
  private static final String UNDEFINED_VALUE = "undefined";

  /**
   * Method getOptimizelyTrackingKeys returns the optimizelyTrackingKeys of this TrackingConfig object.
   * 
   * @return the optimizelyTrackingKeys (type String) of this TrackingConfig object.
   */
  public static String getOptimizelyTrackingKeys() {
    return optimizelyTrackingKeys;
  }

  /**
   * Method setOptimizelyTrackingKeys sets the optimizelyTrackingKeys of this TrackingConfig object.
   * 
   * @param optimizelyTrackingKeys the optimizelyTrackingKeys of this TrackingConfig object.
   * 
   */
  public static void setOptimizelyTrackingKeys(String optimizelyTrackingKeys) {
    // Static, so one value is shared by all players.
    TrackingConfig.optimizelyTrackingKeys = optimizelyTrackingKeys;
  }

}
