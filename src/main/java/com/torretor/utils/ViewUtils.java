/*
 * Static helpers that wire Android input widgets to small behaviors and check their text. The
 * listener helpers attach click handlers or TextWatchers. These toggle a clear icon, empty a
 * field, switch a password field between masked and plain text, or reset text colors on each edit.
 * The matching* validators read an EditText's current text and test it with a length check, a
 * regular expression, or both. On failure they may show a short toast through ToastUtils and paint
 * the field's text and hint red. updateInputColor is the counterpart that sets a chosen color
 * again once the user edits the field.
 */
package com.torretor.utils;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Android工程控件
 */

public class ViewUtils {
    /**
     * 添加输入框清空按钮的点击事件
     *
     * @param clearView 清除图标
     * @param input     清除Edit的EditText
     */
    public static void setClearInputAction(final View clearView, final EditText input) {
        // The click hides the clear icon and empties the input. A null input skips only the
        // clearing, so clearView itself must not be null.
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearView.setVisibility(View.GONE);
                if (input != null)
                    input.getText().clear();
            }
        });
    }

    /**
     * 显示/隐藏清除视图
     *
     * @param clearView 清除图标
     * @param input     清除Edit的EditText
     */
    public static void setShowClearViewAction(final View clearView, final EditText input) {
        // Only afterTextChanged does any work. It runs after each edit and uses INVISIBLE rather
        // than GONE, so the icon keeps its layout space while the field is empty. Until the first
        // edit, the icon keeps whatever visibility the layout gave it.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s))
                    clearView.setVisibility(View.INVISIBLE);
                else
                    clearView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 显示/隐藏密码
     *
     * @param eyeView   切换显示的按钮
     * @param inputView 密码输入框
     */
    public static void showPassword(View eyeView, final EditText inputView) {

        // The eye view's selected flag records the mode. When the view is unselected, a click
        // switches to HideReturnsTransformationMethod, which shows the characters, and then marks
        // the view selected. The next click masks the text again. This pairing assumes the field
        // starts masked and the view starts unselected.
        eyeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection range is saved before the transformation method is swapped and put
                // back afterwards, so the cursor or highlighted range stays where the user left
                // it.
                int startNum = inputView.getSelectionStart();
                int endNum = inputView.getSelectionEnd();
                if (v.isSelected()) {
                    inputView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    inputView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }

                v.setSelected(!v.isSelected());
                inputView.setSelection(startNum, endNum);
            }
        });
    }

    /**
     * 匹配手机号
     *
     * @param editText 手机号
     * @return 解析后正确的返回true；错误的返回false
     */
    public static boolean matchingMobil(EditText editText) {
        String mobiles = editText.getText().toString();
        // The whole text must be 11 characters: a leading 1, one character from the class
        // [3|4|5|8], then nine digits. For example, 13000000000 matches. 12000000000 fails on its
        // second character, and a 10-digit entry fails on length.
        String regStr = "^1([3|4|5|8]\\d{1}\\d{8})";
        Pattern pattern = Pattern.compile(regStr);
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }


    /**
     * Uses the same pattern as the EditText overload, applied to the given string. It shows no
     * toast and changes no colors.
     */
    public static boolean matchingMobil(String mobiles) {
        String regStr = "^1([3|4|5|8]\\d{1}\\d{8})";
        Pattern pattern = Pattern.compile(regStr);
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }

    /**
     * 匹配密码
     *
     * @param editText 密码输入框
     * @return 解析后正确的返回true；错误的返回false
     */
    public static boolean matchingPassword(EditText editText) {
        boolean isRight = false;

        String password = editText.getText().toString();
        int length = password.length();

        // Text shorter than six characters is rejected here with its own toast before the regex
        // runs, so the regex's lower bound never decides the result.
        if (length < 6) {
            ToastUtils.showShortToast(editText.getContext(), "密码长度必须大于等于6个字");
            editText.setHintTextColor(Color.RED);
            editText.setTextColor(Color.RED);
            return isRight;
        }

        // matches() requires the whole text to be 6 to 18 word characters, which in Java's default
        // \w means ASCII letters, digits and underscore. Text over 18 characters also fails here
        // and is reported through the same toast as an unsupported character.
        String regStr = "\\w{6,18}+";
        Pattern pattern = Pattern.compile(regStr);
        Matcher matcher = pattern.matcher(password);
        if (matcher.matches()) {
            isRight = true;
        } else {
            ToastUtils.showShortToast(editText.getContext(), "密码中有非法字符~");
            editText.setHintTextColor(Color.RED);
            editText.setTextColor(Color.RED);
        }
        return isRight;
    }

    /**
     * 匹配验证码
     *
     * @param editText 验证码输入框
     * @return 解析后正确的返回true；错误的返回false
     */
    public static boolean matchingSecurity(EditText editText) {
        boolean isRight = false;

        String codes = editText.getText().toString();
        int length = codes.length();

        // Only the length is checked. Any four characters pass, and both shorter and longer input
        // get the same toast and red coloring.
        if (length != 4) {
            ToastUtils.showShortToast(editText.getContext(), "验证码长度不够");
            editText.setHintTextColor(Color.RED);
            editText.setTextColor(Color.RED);
            return isRight;
        }

        isRight = true;
        return isRight;
    }

    /**
     * Follows the same flow as matchingPassword with bounds of 2 to 18. Fewer than two characters
     * is caught by the length check, then the whole text must consist of word characters.
     */
    public static boolean matchingNickName(EditText editText) {
        boolean isRight = false;

        String nickName = editText.getText().toString();
        int length = nickName.length();

        if (length < 2) {
            ToastUtils.showShortToast(editText.getContext(), "昵称长度必须大于等于4个字");
            editText.setHintTextColor(Color.RED);
            editText.setTextColor(Color.RED);
            return isRight;
        }

        String regStr = "\\w{2,18}+";
        Pattern pattern = Pattern.compile(regStr);
        Matcher matcher = pattern.matcher(nickName);
        if (matcher.matches()) {
            isRight = true;
        } else {
            ToastUtils.showShortToast(editText.getContext(), "昵称中有非法字符~");
            editText.setHintTextColor(Color.RED);
            editText.setTextColor(Color.RED);
        }

        return isRight;
    }

    /**
     * 匹配姓名 中文2~4个字符
     *
     * @param editText 姓名输入框
     * @return 解析后正确的返回true；错误的返回false
     */
    public static boolean matchingRealName(EditText editText) {
        boolean isRight = false;

        String realName = editText.getText().toString();
        int length = realName.length();

        if (length < 2) {
            ToastUtils.showShortToast(editText.getContext(), "姓名长度不够");
            editText.setHintTextColor(Color.RED);
            editText.setTextColor(Color.RED);
            return isRight;
        }

        // Accepts two to four characters, each in the range U+4E00 to U+9FA5. One character fails
        // the length check, five or more fail the regex, and any Latin letter or digit also fails
        // the regex.
        String regStr = "[\u4E00-\u9FA5]{2,4}";
        Pattern pattern = Pattern.compile(regStr);
        Matcher matcher = pattern.matcher(realName);
        if (matcher.matches()) {
            isRight = true;
        } else {
            ToastUtils.showShortToast(editText.getContext(), "姓名格式不合法");
            editText.setHintTextColor(Color.RED);
            editText.setTextColor(Color.RED);
        }

        return isRight;
    }

    /**
     * 匹配年龄（按姓名规则校验：中文2~4个字符）
     *
     * @param editText 输入框
     * @return 解析后正确的返回true；错误的返回false
     */
    public static boolean matchingAge(EditText editText) {
        // The steps, pattern and toasts are identical to matchingRealName. A numeric entry such as
        // 25 passes the length check, then fails the regex and gets the name-format toast.
        boolean isRight = false;

        String password = editText.getText().toString();
        int length = password.length();

        if (length < 2) {
            ToastUtils.showShortToast(editText.getContext(), "姓名长度不够");
            editText.setHintTextColor(Color.RED);
            editText.setTextColor(Color.RED);
            return isRight;
        }

        String regStr = "[\u4E00-\u9FA5]{2,4}";
        Pattern pattern = Pattern.compile(regStr);
        Matcher matcher = pattern.matcher(password);
        if (matcher.matches()) {
            isRight = true;
        } else {
            ToastUtils.showShortToast(editText.getContext(), "姓名格式不合法");
            editText.setHintTextColor(Color.RED);
            editText.setTextColor(Color.RED);
        }

        return isRight;
    }

    public static boolean matchingEmail(EditText editText) {
        String email = editText.getText().toString();
        // The local part is one or more letters, digits, underscores, hyphens or dots. After the @
        // comes either a bracket with three dot-terminated numbers or one or more hyphen-allowed
        // labels each ending in a dot. Then comes a final part of 2 to 4 letters or 1 to 3 digits,
        // and an optional closing bracket. Unlike the other EditText validators, it shows no toast
        // and only turns the text and hint red on failure.
        Pattern pattern = Pattern
                .compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher m = pattern.matcher(email);

        boolean isMatch = true;
        if (!m.matches()) {
            editText.setHintTextColor(Color.RED);
            editText.setTextColor(Color.RED);

            isMatch = false;
        }

        return isMatch;
    }

    /**
     * Uses the same pattern as the EditText overload, with no effect on any view.
     */
    public static boolean matchingEmail(String email) {
        Pattern pattern = Pattern
                .compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher m = pattern.matcher(email);

        return m.matches();
    }

    /**
     * 输入内容变化时更新输入框的文字及提示颜色
     *
     * @param editText 输入框
     * @param color     颜色
     */
    public static void updateInputColor(EditText editText, final int color) {
        final EditText inputView = editText;
        // The watcher fires after every edit, even one that leaves the text invalid, so any red
        // set by a matching* method is replaced by color as soon as the text changes. Each call
        // adds another watcher, and earlier ones stay attached.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                inputView.setHintTextColor(color);
                inputView.setTextColor(color);
            }
        });
    }
}
