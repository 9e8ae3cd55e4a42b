/*
 * Measures and truncates strings by a weighted length. Characters in the CJK, general-punctuation
 * and half/full-width blocks count 1, and all others count 0.5.
 */
package com.renrilin.friend.common.helper

object StringLengthHelper {
  //中文标准长度
  private const val LENGTH_CHINES = 1.0

  //其他字符标准长度
  private const val LENGTH_OTHER_CHAR = 0.5


  /**
   * 在好友列表获取她的介绍也撰写人的时候。仅在超过一定长度并且不是到达边界情况时添加"..."
   */
  fun formatIntroduceWriterNameInFriendList(originalString: String, maxLength: Int): String {
    // len is a character count checked against a weighted limit, so "abcdef" with maxLength 2
    // keeps 4 characters and becomes "abcd...". A string that fits is returned unchanged.
    val len: Int = getShouldSubLength(originalString, maxLength)
    return if (len < originalString.length && len >= maxLength) originalString.substring(
      0, len) + "..." else originalString
  }


  /**
   * 计算根据最大长度应该截取的字符串长度
   * @param str 原始字符串
   * @param maxLength 最大长度限制
   * @return 应该截取的长度
   */
  private fun getShouldSubLength(str: String, maxLength: Int): Int {
    var length = 0
    var strLength = 0.0
    for (i in 0 until str.length) {
      // The character that reaches or crosses maxLength is still counted, so the kept part can
      // exceed maxLength by less than 1.
      if (strLength < maxLength) {
        val at = str.substring(i, i + 1)[0]
        if (isChinese(at)) {
          strLength += LENGTH_CHINES
        } else {
          strLength += LENGTH_OTHER_CHAR
        }
        length++
      }
    }
    return length
  }

  /**
   * 获取字符串长度，向上取整
   */
  fun getLengthByCommonRuler(str: String): Int {
    // "abc" weighs 1.5, so this returns 2.
    var length = 0.0
    val stringLength = str.length
    for (i in 0 until stringLength) {
      val at = str.substring(i, i + 1)[0]
      length += if (isChinese(at)) {
        LENGTH_CHINES
      } else {
        LENGTH_OTHER_CHAR
      }
    }
    return Math.ceil(length).toInt()
  }

  private fun isChinese(c: Char): Boolean {
    val ub = Character.UnicodeBlock.of(c)
    if (ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
        || ub === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
        || ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
        || ub === Character.UnicodeBlock.GENERAL_PUNCTUATION
        || ub === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
        || ub === Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
      return true
    }
    return false
  }
}
