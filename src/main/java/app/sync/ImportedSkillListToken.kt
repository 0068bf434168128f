package app.sync

import com.google.gson.reflect.TypeToken

/** TypeToken for `List<ImportedSkill>`. */
class ImportedSkillListToken : TypeToken<List<ImportedSkill>>()
