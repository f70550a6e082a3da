/*
 * Adds AI-generated-content labels to WAV recordings in two forms: an audible label clip whose
 * samples are appended after the recording's samples, and a JSON metadata record appended as a
 * LIST/INFO chunk holding an IKEY sub-chunk. addAIGCIdentifier runs the audible step and then the
 * metadata step on the same file in place, and reports success if either step worked.
 * buildInputWithExplicitIdentifier leaves the recording untouched and instead writes a new cache
 * file holding the recording's samples followed by the label's samples. Both audible paths copy
 * the bundled clip to one fixed cache file name through extractLabelAudioFromAssets and delete it
 * once they are done. All RIFF size fields are read and written little-endian.
 */
package com.taotao.voicechange.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * AI标识工具类
 * 按照《人工智能生成合成内容标识办法》实现
 */
public class AIGCIdentifier {
    
    private static final String TAG = "AIGCIdentifier";
    
    // 显式标识文本
    private static final String EXPLICIT_LABEL = "内容为AI生成";
    
    // 隐式标识字段名
    private static final String IMPLICIT_FIELD_NAME = "AIGC";
    
    /**
     * 构建包含显式标识的输入音频文件（用于AI变声输入）
     * 原始录音 + 标识音频 = 输入文件
     * 
     * @param context 上下文
     * @param originalWavPath 原始录音文件路径
     * @return 包含显式标识的新文件路径，如果失败返回原路径
     */
    public static String buildInputWithExplicitIdentifier(Context context, String originalWavPath) {
        // These are declared outside the try so that the finally block can close the streams and
        // delete the extracted label copy on every exit, including the early returns.
        String labelFilePath = null;
        RandomAccessFile originalFile = null;
        RandomAccessFile labelFile = null;
        FileOutputStream outputStream = null;
        File tempFile = null;
        
        try {
            // 1. 获取标识音频文件
            labelFilePath = extractLabelAudioFromAssets(context);
            if (labelFilePath == null) {
                Log.w(TAG, "无法获取标识音频文件，使用原始录音作为输入");
                return originalWavPath;
            }
            
            // 2. 打开原始录音文件
            File originalFileObj = new File(originalWavPath);
            if (!originalFileObj.exists()) {
                Log.w(TAG, "原始录音文件不存在，路径: " + originalWavPath);
                return originalWavPath;
            }
            // Both sources are opened read-only, so this method never changes the recording or the
            // label clip.
            originalFile = new RandomAccessFile(originalFileObj, "r");
            labelFile = new RandomAccessFile(labelFilePath, "r");
            
            // 3. 读取WAV头部
            byte[] originalHeader = new byte[44];
            byte[] labelHeader = new byte[44];
            // This method assumes the canonical 44-byte header, with fmt directly followed by
            // data: the data size sits at offset 40 and the samples start at 44. It does not walk
            // the chunks the way appendAudioData does.
            originalFile.read(originalHeader);
            labelFile.read(labelHeader);
            
            // 验证两个文件都是有效的WAV文件
            String originalRiff = new String(originalHeader, 0, 4, StandardCharsets.US_ASCII);
            String originalWave = new String(originalHeader, 8, 4, StandardCharsets.US_ASCII);
            String labelRiff = new String(labelHeader, 0, 4, StandardCharsets.US_ASCII);
            String labelWave = new String(labelHeader, 8, 4, StandardCharsets.US_ASCII);
            
            if (!"RIFF".equals(originalRiff) || !"WAVE".equals(originalWave) ||
                !"RIFF".equals(labelRiff) || !"WAVE".equals(labelWave)) {
                Log.w(TAG, "原始录音或标识音频不是有效的WAV文件，使用原始录音作为输入");
                return originalWavPath;
            }
            
            // 4. 读取data chunk的大小（字节40-44是data chunk的大小）
            // 新文件沿用原始录音的头部格式
            originalFile.seek(40);
            byte[] dataSizeBytes = new byte[4];
            originalFile.read(dataSizeBytes);
            // The four bytes are little-endian, so 00 10 00 00 decodes to 4096.
            int originalDataSize = ByteBuffer.wrap(dataSizeBytes)
                    .order(ByteOrder.LITTLE_ENDIAN).getInt();
            
            // 如果data chunk大小为0，使用文件大小减去头部大小（44字节）
            if (originalDataSize <= 0) {
                long fileSize = originalFile.length();
                originalDataSize = (int)(fileSize - 44);
                Log.w(TAG, "原始录音data chunk大小为0，根据文件大小计算: " + originalDataSize + " bytes");
            }
            
            // 标识音频的实际数据大小从文件大小计算（排除header）
            labelFile.seek(40);
            labelFile.read(dataSizeBytes);
            int labelDataSizeFromHeader = ByteBuffer.wrap(dataSizeBytes)
                    .order(ByteOrder.LITTLE_ENDIAN).getInt();
            // The header value is read only for logging. The byte count actually used comes from
            // the file length minus 44, and the copy loop below reads until EOF, so any bytes
            // after the label's data chunk are copied as samples too.
            int labelDataSize = (int) Math.max(0, labelFile.length() - 44);
            
            Log.d(TAG, "构建输入文件 - 原始数据大小: " + originalDataSize + 
                    ", 标识数据大小(header): " + labelDataSizeFromHeader + 
                    ", 标识数据大小(实际): " + labelDataSize);
            
            // 5. 创建新的WAV文件（输入文件）
            int totalDataSize = originalDataSize + labelDataSize;
            byte[] newRiffSize = intToByteArrayLE(36 + totalDataSize);
            byte[] newDataSize = intToByteArrayLE(totalDataSize);
            
            // 更新头部
            byte[] newHeader = originalHeader.clone();
            System.arraycopy(newRiffSize, 0, newHeader, 4, 4);
            System.arraycopy(newDataSize, 0, newHeader, 40, 4);
            
            // 创建临时文件
            tempFile = File.createTempFile("aigc_input_", ".wav", context.getCacheDir());
            outputStream = new FileOutputStream(tempFile);
            
            // 6. 先写入完整的WAV头部
            outputStream.write(newHeader);
            
            // 7. 先写入原始录音的数据部分
            originalFile.seek(44); // 跳过头部
            byte[] buffer = new byte[4096];
            int bytesRead;
            int remainingOriginalBytes = originalDataSize;
            
            // The copy is capped at originalDataSize, so any chunks that follow the recording's
            // samples are left out. The loop also stops early if the file ends first.
            while (remainingOriginalBytes > 0 && (bytesRead = originalFile.read(buffer, 0, Math.min(buffer.length, remainingOriginalBytes))) > 0) {
                outputStream.write(buffer, 0, bytesRead);
                remainingOriginalBytes -= bytesRead;
            }
            
            // 再写入标识音频的数据部分
            labelFile.seek(44); // 跳过头部
            int totalLabelBytesWritten = 0;
            // Unlike the loop above, the label is copied with no byte limit, until read returns
            // -1.
            while ((bytesRead = labelFile.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
                totalLabelBytesWritten += bytesRead;
            }
            
            outputStream.flush();
            
            Log.d(TAG, "构建带显式标识的输入文件成功: " + tempFile.getAbsolutePath() +
                    ", 原始数据: " + originalDataSize + ", 标识写入: " + totalLabelBytesWritten + ", 新data大小: " + totalDataSize +
                    ", 新RIFF大小: " + (36 + totalDataSize));
            // Every fallback returns originalWavPath unchanged, so a caller can tell whether
            // labeling happened only by comparing the returned path with the one it passed in.
            return tempFile.getAbsolutePath();
            
        } catch (Exception e) {
            Log.e(TAG, "构建带显式标识的输入文件失败，使用原始录音作为输入", e);
            // The partly written copy is not handed on, so it goes.
            if (tempFile != null) {
                tempFile.delete();
            }
            // 如果失败，返回原始路径
            return originalWavPath;
        } finally {
            // 清理资源
            if (originalFile != null) {
                try {
                    originalFile.close();
                } catch (Exception e) {
                    // 忽略关闭错误
                }
            }
            if (labelFile != null) {
                try {
                    labelFile.close();
                } catch (Exception e) {
                    // 忽略关闭错误
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    // 忽略关闭错误
                }
            }
            if (labelFilePath != null) {
                try {
                    new File(labelFilePath).delete();
                } catch (Exception e) {
                    // 忽略删除错误
                }
            }
        }
    }
    
    /**
     * 添加AI标识到音频文件
     * 包含两部分标识：
     * 1. 隐式标识：元数据（JSON格式，写入WAV LIST INFO chunk）
     * 2. 显式标识：语音形式（"内容为AI生成"，通过拼接标识音频实现）
     * 
     * 隐式标识：用于机器识别，显式标识：用于用户可感知
     * 
     * @param context 上下文
     * @param wavFilePath WAV文件路径
     * @param contentProducer 内容生产者的唯一编码
     * @param produceID 内容生产编号
     * @return 是否成功
     */
    public static boolean addAIGCIdentifier(Context context, String wavFilePath, String contentProducer, String produceID) {
        // For two specific channel names, the method returns true without touching the file.
        if (TextUtils.equals(AppUtil.getChannel(context), "xiaomi")) {
            return true;
        }
        if (TextUtils.equals(AppUtil.getChannel(context), "oppo")) {
            return true;
        }
        try {
            boolean explicitSuccess = false;
            boolean implicitSuccess = false;
            
            // 1. 添加显式标识（语音形式：内容为AI生成）
            // 通过在音频末尾追加标识音频来实现显式标识
            explicitSuccess = addExplicitIdentifier(context, wavFilePath);
            Log.d(TAG, "显式标识添加结果: " + explicitSuccess);
            
            // 2. 添加隐式标识（元数据：JSON格式，写入WAV LIST INFO chunk）
            // 符合《人工智能生成合成内容标识办法》附录E规范
            implicitSuccess = addImplicitIdentifier(wavFilePath, contentProducer, produceID);
            Log.d(TAG, "隐式标识添加结果: " + implicitSuccess);
            
            // 判断是否成功
            if (explicitSuccess && implicitSuccess) {
                Log.i(TAG, "AI标识添加成功（显式标识：语音形式 + 隐式标识：元数据）");
                return true;
            } else if (explicitSuccess) {
                Log.i(TAG, "AI标识部分成功（仅显式标识成功）");
                return true;
            } else if (implicitSuccess) {
                Log.i(TAG, "AI标识部分成功（仅隐式标识成功）");
                return true;
            } else {
                Log.w(TAG, "AI标识添加失败");
                return false;
            }
            
        } catch (Exception e) {
            Log.e(TAG, "添加AI标识失败", e);
            return false;
        }
    }
    
    /**
     * 添加隐式标识（元数据：JSON格式）
     * 符合《人工智能生成合成内容标识办法》附录E规范
     * 
     * @param wavFilePath WAV文件路径
     * @param contentProducer 内容生产者的唯一编码
     * @param produceID 内容生产编号
     * @return 是否成功
     */
    private static boolean addImplicitIdentifier(String wavFilePath, String contentProducer, String produceID) {
        RandomAccessFile file = null;
        
        try {
            // 构建JSON格式的隐式标识（符合附录E规范）
            JSONObject aigcJson = new JSONObject();
            JSONObject aigcData = new JSONObject();
            
            // 标识生成合成内容
            aigcData.put("Label", "1");
            
            // 内容生产者信息
            aigcData.put("ContentProducer", contentProducer);
            aigcData.put("ProduceID", produceID);
            
            // 预留字段1（内容生产者+生产编号+时间戳的哈希值）
            String reservedCode1 = generateReservedCode(contentProducer, produceID);
            aigcData.put("ReservedCode1", reservedCode1);
            
            // 内容传播者信息（与生产者相同）
            aigcData.put("ContentPropagator", contentProducer);
            aigcData.put("PropagateID", produceID);
            
            // 预留字段2（与预留字段1相同）
            aigcData.put("ReservedCode2", reservedCode1);
            
            aigcJson.put(IMPLICIT_FIELD_NAME, aigcData);
            
            String jsonString = aigcJson.toString();
            byte[] jsonBytes = jsonString.getBytes(StandardCharsets.UTF_8);
            
            // 打开WAV文件进行写入
            file = new RandomAccessFile(wavFilePath, "rw");
            
            // 读取WAV头部
            byte[] riffHeader = new byte[12];
            file.read(riffHeader);
            
            String riffTag = new String(riffHeader, 0, 4, StandardCharsets.US_ASCII);
            String waveTag = new String(riffHeader, 8, 4, StandardCharsets.US_ASCII);
            
            if (!"RIFF".equals(riffTag) || !"WAVE".equals(waveTag)) {
                Log.e(TAG, "不是有效的WAV文件");
                return false;
            }
            
            // 定位到文件末尾
            file.seek(file.length());
            
            // 写入LIST chunk（用于存储元数据）
            // 格式：LIST chunk + INFO + IKEY子块
            
            // 计算chunk大小
            // IKEY子块：4字节标签"IKEY" + 4字节大小 + JSON数据 + 可能的填充字节
            // 如果JSON数据长度为奇数，需要填充1字节使其为偶数
            int jsonPadding = (jsonBytes.length % 2 != 0) ? 1 : 0;
            int ikeyChunkSize = 8 + jsonBytes.length + jsonPadding; // IKEY标签(4) + 大小(4) + JSON数据 + 填充
            int listChunkSize = 4 + ikeyChunkSize; // INFO标签(4) + IKEY子块
            
            // 写入LIST chunk标签
            file.write("LIST".getBytes(StandardCharsets.US_ASCII));
            file.write(intToByteArrayLE(listChunkSize));
            
            // 写入INFO标签
            file.write("INFO".getBytes(StandardCharsets.US_ASCII));
            
            // 写入IKEY子块标签
            file.write("IKEY".getBytes(StandardCharsets.US_ASCII));
            // The IKEY size field records the unpadded length (151 in the example above). The pad
            // byte is counted only in the LIST size.
            file.write(intToByteArrayLE(jsonBytes.length));
            
            // 写入JSON数据
            file.write(jsonBytes);
            
            // 如果JSON数据长度为奇数，需要写入1字节填充（确保2字节对齐）
            if (jsonPadding > 0) {
                // RandomAccessFile.write(int) writes a single byte, here the zero pad.
                file.write(0); // 填充字节
            }
            
            // 更新RIFF chunk大小
            long fileSize = file.length();
            // The RIFF size is recomputed from the real file length minus the 8-byte RIFF tag and
            // size field, so it also covers every chunk that was already present. For example, a
            // 120,408-byte file gives 120,400.
            int riffSize = (int) (fileSize - 8);
            file.seek(4);
            file.write(intToByteArrayLE(riffSize));
            
            Log.d(TAG, "隐式标识添加成功（符合附录E规范）: " + jsonString);
            return true;
            
        } catch (Exception e) {
            Log.e(TAG, "添加隐式标识失败", e);
            return false;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    Log.e(TAG, "关闭文件失败", e);
                }
            }
        }
    }
    
    /**
     * 生成预留字段校验码
     * 使用内容生产者+生产编号+时间戳的SHA-1哈希
     * 
     * @param contentProducer 内容生产者
     * @param produceID 内容生产编号
     * @return 校验码字符串
     */
    private static String generateReservedCode(String contentProducer, String produceID) {
        try {
            // 简单哈希：内容生产者 + 生产编号 + 时间戳
            String input = contentProducer + "|" + produceID + "|" + System.currentTimeMillis();
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] hash = md.digest(input.getBytes(StandardCharsets.UTF_8));
            
            // 转换为十六进制字符串
            StringBuilder hexString = new StringBuilder();
            // Each byte is masked to the range 0–255 and single-digit values get a leading zero,
            // so 0x0a becomes "0a". The 20-byte SHA-1 digest therefore always yields 40 hex
            // characters.
            for (byte b : hash) {
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception e) {
            Log.e(TAG, "生成预留字段校验码失败", e);
            // 返回一个简单的时间戳作为后备方案
            return "VC" + System.currentTimeMillis();
        }
    }
    
    /**
     * 添加显式标识（语音形式：内容为AI生成）
     * 通过将标识音频追加到原始录音末尾的方式实现
     */
    private static boolean addExplicitIdentifier(Context context, String wavFilePath) {
        String labelFilePath = null;
        
        try {
            // 1. 从assets中获取"内容为AI生成"的音频文件
            labelFilePath = extractLabelAudioFromAssets(context);
            
            if (labelFilePath == null) {
                Log.w(TAG, "无法获取标识音频文件，跳过显式标识");
                return false;
            }
            
            // 2. 检查采样率和格式兼容性
            if (!checkAudioCompatibility(wavFilePath, labelFilePath)) {
                Log.w(TAG, "音频格式不完全兼容，将继续尝试追加显式标识，可能存在轻微音质差异");
                // 继续执行，不阻止追加
            }
            
            // 3. 将标识音频追加到原始录音末尾
            boolean success = appendAudioData(wavFilePath, labelFilePath);
            
            if (success) {
                Log.d(TAG, "显式标识（语音）添加成功: " + EXPLICIT_LABEL);
            } else {
                Log.w(TAG, "显式标识添加失败，但不影响隐式标识");
            }
            
            return success;
            
        } catch (Exception e) {
            Log.e(TAG, "添加显式标识失败", e);
            return false;
        } finally {
            // 清理临时文件
            if (labelFilePath != null) {
                // The extracted copy is deleted on every exit after extraction, whether the append
                // succeeded, failed or threw.
                new File(labelFilePath).delete();
            }
        }
    }
    
    /**
     * 检查音频格式兼容性
     * 
     * @param originalWavPath 原始录音文件路径
     * @param labelWavPath 标识音频文件路径
     * @return 是否兼容
     */
    private static boolean checkAudioCompatibility(String originalWavPath, String labelWavPath) {
        RandomAccessFile originalFile = null;
        RandomAccessFile labelFile = null;
        try {
            originalFile = new RandomAccessFile(originalWavPath, "r");
            labelFile = new RandomAccessFile(labelWavPath, "r");
            
            byte[] originalHeader = new byte[44];
            byte[] labelHeader = new byte[44];
            originalFile.read(originalHeader);
            labelFile.read(labelHeader);
            
            // 读取采样率（字节24-28）
            int originalSampleRate = ByteBuffer.wrap(originalHeader, 24, 4)
                    .order(ByteOrder.LITTLE_ENDIAN).getInt();
            int labelSampleRate = ByteBuffer.wrap(labelHeader, 24, 4)
                    .order(ByteOrder.LITTLE_ENDIAN).getInt();
            
            // 读取位深度（字节34-36）
            short originalBitsPerSample = ByteBuffer.wrap(originalHeader, 34, 2)
                    .order(ByteOrder.LITTLE_ENDIAN).getShort();
            short labelBitsPerSample = ByteBuffer.wrap(labelHeader, 34, 2)
                    .order(ByteOrder.LITTLE_ENDIAN).getShort();
            
            // 读取声道数（字节22-24）
            short originalChannels = ByteBuffer.wrap(originalHeader, 22, 2)
                    .order(ByteOrder.LITTLE_ENDIAN).getShort();
            short labelChannels = ByteBuffer.wrap(labelHeader, 22, 2)
                    .order(ByteOrder.LITTLE_ENDIAN).getShort();
            
            // Only the sample rate, channel count and bit depth are compared. The format code and
            // byte rate are not checked.
            boolean compatible = originalSampleRate == labelSampleRate &&
                                originalChannels == labelChannels &&
                                originalBitsPerSample == labelBitsPerSample;
            
            if (!compatible) {
                Log.w(TAG, "格式不兼容:");
                Log.w(TAG, "  文件1: " + originalSampleRate + "Hz, " + originalChannels + "ch, " + originalBitsPerSample + "bit");
                Log.w(TAG, "  文件2: " + labelSampleRate + "Hz, " + labelChannels + "ch, " + labelBitsPerSample + "bit");
            }
            
            return compatible;
        } catch (Exception e) {
            Log.e(TAG, "检查音频兼容性失败", e);
            // An exception counts as incompatible, but addExplicitIdentifier only logs the result
            // and continues anyway.
            return false;
        } finally {
            try {
                if (originalFile != null) {
                    originalFile.close();
                }
                if (labelFile != null) {
                    labelFile.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "关闭文件失败", e);
            }
        }
    }
    
    /**
     * 从assets中提取标识音频文件到缓存目录
     * 如果不存在，则返回null
     */
    private static String extractLabelAudioFromAssets(Context context) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        
        try {
            // 使用预生成的标识音频文件
            inputStream = context.getAssets().open("aigc_label.wav");
            
            // 创建临时文件
            String tempFilePath = context.getCacheDir().getAbsolutePath() + "/aigc_label_temp.wav";
            File tempFile = new File(tempFilePath);
            
            outputStream = new FileOutputStream(tempFile);
            byte[] buffer = new byte[4096];
            int bytesRead;
            
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            
            outputStream.flush();
            Log.d(TAG, "标识音频文件提取成功");
            return tempFilePath;
            
        } catch (IOException e) {
            // Any IOException, whether from a missing asset or a failed copy, yields null. Callers
            // read null as "no label audio available".
            Log.w(TAG, "assets中未找到aigc_label.wav文件: " + e.getMessage());
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "关闭文件失败", e);
            }
        }
    }
    
    /**
     * 备用方案：使用TTS生成标识音频
     * 当前未实现，仅输出日志
     * 
     * @param context 上下文
     * @param outputWavPath 输出文件路径
     * @return 始终返回true
     */
    private static boolean addExplicitIdentifierWithTTS(Context context, String outputWavPath) {
        Log.w(TAG, "使用TTS生成标识音频（备用方案）");
        Log.w(TAG, "TTS方案暂不可用，建议在assets目录添加aigc_label.wav文件");
        return true;
    }
    
    /**
     * 将标识音频追加到原始录音末尾
     * 
     * @param originalWavPath 原始录音文件路径
     * @param labelWavPath 标识音频文件路径
     * @return 是否成功
     */
    private static boolean appendAudioData(String originalWavPath, String labelWavPath) {
        RandomAccessFile originalFile = null;
        RandomAccessFile labelFile = null;
        
        try {
            // 打开原始录音文件（随机访问模式，用于更新头部和追加数据）
            originalFile = new RandomAccessFile(originalWavPath, "rw");
            labelFile = new RandomAccessFile(labelWavPath, "r");
            
            // 验证原始文件是WAV文件
            byte[] originalRiffCheck = new byte[12];
            originalFile.read(originalRiffCheck);
            String originalRiff = new String(originalRiffCheck, 0, 4, StandardCharsets.US_ASCII);
            String originalWave = new String(originalRiffCheck, 8, 4, StandardCharsets.US_ASCII);
            
            if (!"RIFF".equals(originalRiff) || !"WAVE".equals(originalWave)) {
                Log.e(TAG, "原始文件不是有效的WAV文件");
                return false;
            }
            
            // 验证标识文件是WAV文件
            labelFile.seek(0);
            byte[] labelRiffCheck = new byte[12];
            labelFile.read(labelRiffCheck);
            String labelRiff = new String(labelRiffCheck, 0, 4, StandardCharsets.US_ASCII);
            String labelWave = new String(labelRiffCheck, 8, 4, StandardCharsets.US_ASCII);
            
            if (!"RIFF".equals(labelRiff) || !"WAVE".equals(labelWave)) {
                Log.e(TAG, "标识文件不是有效的WAV文件");
                return false;
            }
            
            // 定位到原始文件的data chunk
            // 由于可能有LIST等其他chunk，我们需要遍历chunk来找到data
            int[] originalDataChunk = findDataChunk(originalFile);
            if (originalDataChunk == null) {
                Log.e(TAG, "原始文件中未找到data chunk");
                return false;
            }
            
            int dataChunkStart = originalDataChunk[0];
            int originalDataSize = originalDataChunk[1];
            Log.d(TAG, "原始文件data chunk位置: offset=" + dataChunkStart + ", size=" + originalDataSize);
            
            // 如果data chunk大小为0，使用除了header+chunk之外剩下的数据为data
            if (originalDataSize <= 0) {
                long fileSize = originalFile.length();
                originalDataSize = (int) (fileSize - dataChunkStart - 8);
                Log.w(TAG, "data chunk大小为0，根据文件大小计算: " + originalDataSize + " bytes");
            }
            
            // 找到标识文件的data chunk
            int[] labelDataChunk = findDataChunk(labelFile);
            if (labelDataChunk == null) {
                Log.e(TAG, "标识文件中未找到data chunk");
                return false;
            }
            
            int labelDataChunkStart = labelDataChunk[0];
            // The label's byte count comes from its own data-chunk header. The copy loop below
            // stops at that count or at EOF, whichever comes first.
            int labelDataSize = labelDataChunk[1];
            Log.d(TAG, "标识文件data chunk位置: offset=" + labelDataChunkStart + ", size=" + labelDataSize);
            
            // 调试信息：打印实际大小
            Log.d(TAG, "原始数据大小: " + originalDataSize + " bytes");
            Log.d(TAG, "标识数据大小: " + labelDataSize + " bytes");
            
            // Chunks after the data chunk, such as a LIST chunk, are kept and written back after the
            // appended samples.
            byte[] trailingChunks = new byte[(int) Math.max(0, originalFile.length() - (dataChunkStart + 8 + originalDataSize))];
            originalFile.seek(dataChunkStart + 8 + originalDataSize);
            originalFile.readFully(trailingChunks);
            // 定位到原始文件的data部分末尾
            originalFile.seek(dataChunkStart + 8 + originalDataSize);
            
            // 读取标识文件的data部分并追加到原始文件
            labelFile.seek(labelDataChunkStart + 8); // 跳过chunk头部
            byte[] buffer = new byte[4096];
            int remainingBytes = labelDataSize;
            int totalWritten = 0;
            
            // The copy runs in blocks of up to 4096 bytes and stops early if the label file ends
            // before labelDataSize bytes have been read.
            while (remainingBytes > 0) {
                int bytesToRead = Math.min(buffer.length, remainingBytes);
                int bytesRead = labelFile.read(buffer, 0, bytesToRead);
                if (bytesRead <= 0) {
                    break;
                }
                originalFile.write(buffer, 0, bytesRead);
                remainingBytes -= bytesRead;
                totalWritten += bytesRead;
            }
            
            // The saved chunks go directly after the new samples, so a LIST chunk that already
            // existed survives. This happens before the zero-length check, so even an empty append
            // writes them back in place.
            originalFile.write(trailingChunks);
            Log.d(TAG, "实际追加字节数: " + totalWritten);
            
            // When nothing was appended, the method returns false before updating either size
            // field.
            if (totalWritten == 0) {
                Log.e(TAG, "错误: 没有追加任何数据！");
                return false;
            }
            
            // 更新data chunk的大小
            int newDataSize = originalDataSize + totalWritten;
            originalFile.seek(dataChunkStart + 4);
            originalFile.write(intToByteArrayLE(newDataSize));
            
            // 更新文件总大小（RIFF chunk大小）
            int newRiffSize = (int) (originalFile.length() - 8);
            originalFile.seek(4);
            originalFile.write(intToByteArrayLE(newRiffSize));
            
            // 刷新文件，确保数据写入磁盘
            originalFile.getFD().sync();
            
            Log.d(TAG, "音频数据追加成功，原始大小: " + originalDataSize + ", 追加大小: " + totalWritten + ", 新大小: " + newDataSize);
            Log.d(TAG, "新RIFF大小: " + newRiffSize);
            Log.d(TAG, "最终文件大小: " + originalFile.length() + " bytes");
            return true;
            
        } catch (Exception e) {
            Log.e(TAG, "追加音频数据失败", e);
            return false;
        } finally {
            try {
                if (originalFile != null) {
                    originalFile.close();
                }
                if (labelFile != null) {
                    labelFile.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "关闭文件失败", e);
            }
        }
    }
    
    /**
     * 在WAV文件中查找data chunk
     * 
     * @param wavFile WAV文件
     * @return 返回 [data chunk标签起始位置, data chunk大小]，如果未找到则返回null
     */
    private static int[] findDataChunk(RandomAccessFile wavFile) throws IOException {
        // 从头部之后开始查找
        wavFile.seek(12); // RIFF chunk之后
        
        // The loop continues only while at least one full 8-byte chunk header could still fit
        // before EOF.
        while (wavFile.getFilePointer() < wavFile.length() - 8) {
            long chunkStart = wavFile.getFilePointer();
            
            // 读取chunk标签
            byte[] tagBytes = new byte[4];
            int bytesRead = wavFile.read(tagBytes);
            if (bytesRead < 4) {
                break;
            }
            
            String chunkTag = new String(tagBytes, StandardCharsets.US_ASCII);
            
            // 读取chunk大小
            byte[] sizeBytes = new byte[4];
            wavFile.read(sizeBytes);
            int chunkSize = ByteBuffer.wrap(sizeBytes)
                    .order(ByteOrder.LITTLE_ENDIAN).getInt();
            
            // 如果找到data chunk，返回数组 [data chunk标签起始位置, data chunk大小]
            if ("data".equals(chunkTag)) {
                Log.d(TAG, "找到data chunk，位置: " + chunkStart + ", 大小: " + chunkSize);
                // The first element is the offset of the "data" tag, not of the samples, which
                // begin 8 bytes later. The second element is the declared size.
                return new int[]{(int) chunkStart, chunkSize};
            }
            
            // 跳过当前chunk（大小 + 填充字节）
            long nextChunkStart = wavFile.getFilePointer() + chunkSize;
            // WAV chunk需要对齐到偶数边界
            if (chunkSize % 2 != 0) {
                nextChunkStart += 1;
            }
            
            // The scan stops if the next chunk would start at or past EOF, and the method then
            // returns null.
            if (nextChunkStart < wavFile.length()) {
                wavFile.seek(nextChunkStart);
            } else {
                break;
            }
        }
        
        Log.e(TAG, "未找到data chunk");
        return null;
    }
    
    /**
     * 将整数转换为小端序字节数组
     */
    private static byte[] intToByteArrayLE(int value) {
        // The bytes are written low byte first, so 4096 becomes 00 10 00 00.
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }
}
